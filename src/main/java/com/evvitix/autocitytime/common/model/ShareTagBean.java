/*
 * Pairs an int id with a name; shares use it for tags and channels, and DynamicService.getCityList
 * reuses it for cities.
 */
package com.evvitix.autocitytime.common.model;

import java.io.Serializable;

/** 标签/频道 */
public class ShareTagBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public ShareTagBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
