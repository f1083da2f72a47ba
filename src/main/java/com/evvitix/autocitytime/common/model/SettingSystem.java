/*
 * System settings with two switches: image loading over Wi-Fi starts off, and message push starts
 * on.
 */
package com.evvitix.autocitytime.common.model;

/** 系统设置 */
public class SettingSystem {

	private boolean wifiLoadImage;
	/**
	 * Defaults to true, so a new object has push enabled.
	 */
	private boolean messagePush = true;

	public SettingSystem() {
	}

	public boolean isWifiLoadImage() {
		return wifiLoadImage;
	}

	public void setWifiLoadImage(boolean wifiLoadImage) {
		this.wifiLoadImage = wifiLoadImage;
	}

	public boolean isMessagePush() {
		return messagePush;
	}

	public void setMessagePush(boolean messagePush) {
		this.messagePush = messagePush;
	}
}
