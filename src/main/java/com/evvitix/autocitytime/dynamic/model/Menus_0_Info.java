/*
 * Holds one item of a home-page block, with a no-argument constructor and a getter and setter for
 * each field. Until set, the String fields are null and the numeric fields are zero.
 * CollectActivity keeps lists of these for collected preferentials and products and sends getAID()
 * to the detail screen as activity_id or product_id.
 */
package com.evvitix.autocitytime.dynamic.model;

/** 首页模块的一项 */
public class Menus_0_Info {

	/**
	 * Unlike the other fields, AID is public, so it can be read and written directly as well as
	 * through getAID and setAID.
	 */
	public int AID;
	private String ico;
	private String color;
	private String title;
	private int typeID;
	private String imgUrl;
	private String shopName;
	private String name;
	private double maxCount;
	private double sale;
	private double x;
	private double y;
	private int joinCount;

	public Menus_0_Info() {
	}

	public int getAID() {
		return AID;
	}

	public void setAID(int AID) {
		this.AID = AID;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(double maxCount) {
		this.maxCount = maxCount;
	}

	public double getSale() {
		return sale;
	}

	public void setSale(double sale) {
		this.sale = sale;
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

	public int getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}
}
