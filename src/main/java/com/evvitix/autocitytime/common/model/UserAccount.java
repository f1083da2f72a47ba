/*
 * Holds one user's profile and counters together with a nested UserMessage of unread counts. It
 * also has a status and an error text, so the same object can carry either account data or a
 * failure message. It implements Serializable, and so does its nested UserMessage.
 */
package com.evvitix.autocitytime.common.model;

import java.io.Serializable;

/** 用户账户（登录用户或他人资料） */
public class UserAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Because the field is uId, the accessors are getuId and setuId, with a lowercase u directly
	 * after get and set.
	 */
	private int uId;
	/**
	 * The accessors for this flag are isIsfirst and setIsfirst.
	 */
	private boolean isfirst;
	private String diminutive;
	private int share;
	private int attention;
	private int fans;
	private int favour;
	private String sign;
	private String avatar;
	private String user_bg;
	/**
	 * sex and status use wrapper types, so they are null when unset, and unboxing either one into
	 * a boolean or an int then throws NullPointerException. The counters are primitives and
	 * default to 0.
	 */
	private Boolean sex;
	/**
	 * userMessage stays null until set, so callers that read unread counts through it must check
	 * for null first.
	 */
	private UserMessage userMessage;
	private int score;
	private Integer status;
	private String errormsg;
	private int likeBrand;
	private int likePreferential;
	private int likeProduct;

	public UserAccount() {
	}

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public boolean isIsfirst() {
		return isfirst;
	}

	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}

	public String getDiminutive() {
		return diminutive;
	}

	public void setDiminutive(String diminutive) {
		this.diminutive = diminutive;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public int getAttention() {
		return attention;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getFavour() {
		return favour;
	}

	public void setFavour(int favour) {
		this.favour = favour;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_bg() {
		return user_bg;
	}

	public void setUser_bg(String user_bg) {
		this.user_bg = user_bg;
	}

	public Boolean getSex() {
		return sex;
	}

	public void setSex(Boolean sex) {
		this.sex = sex;
	}

	public UserMessage getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(UserMessage userMessage) {
		this.userMessage = userMessage;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public int getLikeBrand() {
		return likeBrand;
	}

	public void setLikeBrand(int likeBrand) {
		this.likeBrand = likeBrand;
	}

	public int getLikePreferential() {
		return likePreferential;
	}

	public void setLikePreferential(int likePreferential) {
		this.likePreferential = likePreferential;
	}

	public int getLikeProduct() {
		return likeProduct;
	}

	public void setLikeProduct(int likeProduct) {
		this.likeProduct = likeProduct;
	}
}
