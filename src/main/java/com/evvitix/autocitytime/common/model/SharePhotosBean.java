/*
 * Holds one photo of a share: a full image URL, a small image URL, and the width and height as
 * ints.
 */
package com.evvitix.autocitytime.common.model;

import java.io.Serializable;

/** 分享的图片 */
public class SharePhotosBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img_url;
	private String img_url_small;
	/**
	 * width and height stay 0 if never set, so code that divides by them to get an aspect ratio
	 * must check for zero first.
	 */
	private int width;
	private int height;

	public SharePhotosBean() {
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getImg_url_small() {
		return img_url_small;
	}

	public void setImg_url_small(String img_url_small) {
		this.img_url_small = img_url_small;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
