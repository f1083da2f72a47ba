/*
 * Holds one card with a title, a link url and an image url, all strings that stay null until set;
 * it is not Serializable.
 */
package com.evvitix.autocitytime.common.model;

/** 生肖卡 */
public class Zodiac {

	private String title;
	private String url;
	private String imgUrl;

	public Zodiac() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
