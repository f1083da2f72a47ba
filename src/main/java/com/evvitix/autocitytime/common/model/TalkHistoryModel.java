/*
 * Holds one private message of a conversation, as MessageCenterService.getTalkHistory returns
 * them.
 */
package com.evvitix.autocitytime.common.model;

/** 私信消息 */
public class TalkHistoryModel {

	/**
	 * The accessors for this flag are isIs_mine and setIs_mine.
	 */
	private boolean is_mine;
	/**
	 * content is typed Object, so readers must check its runtime type before casting;
	 * MessageCenterService.sendTalk's comment treats msgType 2 as a picture and any other value as
	 * text.
	 */
	private Object content;
	private int msg_type;
	private int status;
	private String avatar;
	private String create_time;

	public TalkHistoryModel() {
	}

	public boolean isIs_mine() {
		return is_mine;
	}

	public void setIs_mine(boolean is_mine) {
		this.is_mine = is_mine;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
