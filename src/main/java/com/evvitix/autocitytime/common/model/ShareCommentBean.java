/*
 * One comment on a share: its id, the commenting user as a ShareUserBean, the text, and the time
 * as a string.
 */
package com.evvitix.autocitytime.common.model;

/** 分享的评论 */
public class ShareCommentBean {

	private int comment_id;
	/**
	 * Null until set, so code that shows the commenter must handle a missing user.
	 */
	private ShareUserBean shareUserBean;
	private String content;
	private String comment_time;

	public ShareCommentBean() {
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public ShareUserBean getShareUserBean() {
		return shareUserBean;
	}

	public void setShareUserBean(ShareUserBean shareUserBean) {
		this.shareUserBean = shareUserBean;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}
}
