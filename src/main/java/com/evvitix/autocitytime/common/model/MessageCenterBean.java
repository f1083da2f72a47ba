/*
 * One row of the message centre: sender name, avatar and id, the content, the creation time as a
 * string, a flag and a total, held with plain getters and setters.
 */
package com.evvitix.autocitytime.common.model;

/** 消息中心的一行 */
public class MessageCenterBean {

	/**
	 * A bare int whose values are not defined here; it defaults to 0.
	 */
	private int flag;
	private String create_time;
	private String content;
	private String user_name;
	private String avatar;
	/**
	 * Also defaults to 0 and is not checked against anything.
	 */
	private int total;
	private int user_id;

	public MessageCenterBean() {
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
}
