/*
 * Holds the place attached to a share: a name, two double values x and y, a shop id and a distance
 * string.
 */
package com.evvitix.autocitytime.common.model;

import java.io.Serializable;

/** 分享的位置 */
public class ShareLocationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private double x;
	private double y;
	private int shop_id;
	/**
	 * distance is a String, so sorting or comparing shares by it needs parsing first; x and y
	 * default to 0.0 when unset.
	 */
	private String distance;

	public ShareLocationBean() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
