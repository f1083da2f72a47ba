/*
 * Holds two unread-message counts, all and fans, both 0 until set. UserAccount nests one, and it
 * is Serializable so that it travels inside a serialized account.
 */
package com.evvitix.autocitytime.common.model;

import java.io.Serializable;

/** 未读消息数 */
public class UserMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int all;
	private int fans;

	public UserMessage() {
	}

	public int getAll() {
		return all;
	}

	public void setAll(int all) {
		this.all = all;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}
}
