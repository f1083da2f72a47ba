/*
 * A merchant's latest activity as an id, name and image address, held inside Brand. Fields default
 * to 0 and null.
 */
package com.evvitix.autocitytime.common.model;

/** 商家的最新活动 */
public class Preferential {

	private int aid;
	private String name;
	private String imgUrl;

	public Preferential() {
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
