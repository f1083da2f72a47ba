/*
 * One entry in a list of users, holding id, avatar, name, description, status, distance and sex,
 * with plain getters and setters and no checks.
 */
package com.evvitix.autocitytime.common.model;

/** 用户列表的一项（达人、关注、粉丝、附近的人） */
public class HotmanModel {

	private int user_id;
	private String avatar;
	private String user_name;
	private String description;
	/**
	 * Stored as a bare int; nothing here limits or names its values.
	 */
	private int status;
	/**
	 * Distance is text rather than a number, so it cannot be sorted numerically without parsing.
	 */
	private String distance;
	/**
	 * The accessor is isSex, and the boolean defaults to false.
	 */
	private boolean sex;

	public HotmanModel() {
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}
}
