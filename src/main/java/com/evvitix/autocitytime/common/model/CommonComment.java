/*
 * Plain data holder for one comment on an activity or product, with getters and setters and no
 * logic. Every field is a String that stays null until set.
 */
package com.evvitix.autocitytime.common.model;

/** 活动/商品的评论 */
public class CommonComment {

	/**
	 * The accessors are getcNick and setcNick, keeping the lowercase c after get and set; cAvatar
	 * follows the same pattern.
	 */
	private String cNick;
	private String diminutive;
	/**
	 * Both commentTime and createTime are stored as raw strings; nothing here parses or compares
	 * them.
	 */
	private String commentTime;
	private String createTime;
	private String content;
	private String cAvatar;
	private String smallLogo;
	private String logo;

	public CommonComment() {
	}

	public String getcNick() {
		return cNick;
	}

	public void setcNick(String cNick) {
		this.cNick = cNick;
	}

	public String getDiminutive() {
		return diminutive;
	}

	public void setDiminutive(String diminutive) {
		this.diminutive = diminutive;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getcAvatar() {
		return cAvatar;
	}

	public void setcAvatar(String cAvatar) {
		this.cAvatar = cAvatar;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
