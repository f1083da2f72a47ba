/*
 * Holds one slide of a rotating banner; only its describes text is stored.
 */
package com.evvitix.autocitytime.common.model;

/** 轮播图片 */
public class AdvertModel {

	private String describes;

	public AdvertModel() {
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}
}
