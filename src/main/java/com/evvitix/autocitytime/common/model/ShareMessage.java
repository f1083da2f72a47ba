/*
 * Holds one entry of the like, comment, mention and system message pages that MessageCenterService
 * returns. It carries the sender's name and avatar, the share and comment ids, a title, content,
 * an image and a time. Unlike the share beans it does not implement Serializable, so it cannot be
 * put into an Intent as a Serializable extra.
 */
package com.evvitix.autocitytime.common.model;

/** 赞、评论、@我的消息 */
public class ShareMessage {

	private String user_name;
	private int share_id;
	/**
	 * comment_id keeps the default 0 unless a setter or parser fills it.
	 */
	private int comment_id;
	private String title;
	private String content;
	private String img_url;
	private String avatar;
	private String createtime;

	public ShareMessage() {
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
