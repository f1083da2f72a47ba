/*
 * Holds a location as longitude, latitude and an address string. The coordinates default to 0.0
 * and the address to null, with no range checks.
 */
package com.evvitix.autocitytime.common.model;

/** 定位信息 */
public class MapModel {

	private double longitude;
	private double latitude;
	private String address;

	public MapModel() {
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
