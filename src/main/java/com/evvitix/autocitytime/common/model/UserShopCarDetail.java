/*
 * Holds one shopping-cart row, describing an item, the store that sells it and how many of the
 * item are in the cart. It is not Serializable.
 */
package com.evvitix.autocitytime.common.model;

/** 购物车的一行 */
public class UserShopCarDetail {

	private int aid;
	private String name;
	/**
	 * sale is a double, so summing prices over rows picks up binary rounding; for example, 0.1 +
	 * 0.2 gives 0.30000000000000004. Round before showing a total.
	 */
	private double sale;
	/**
	 * status is a bare int with no named constants here, and it defaults to 0.
	 */
	private int status;
	private String imgUrl;
	private String createTime;
	private int storeId;
	private String storeLogo;
	private String storeName;
	/**
	 * number is an int quantity that defaults to 0 when never set.
	 */
	private int number;

	public UserShopCarDetail() {
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getSale() {
		return sale;
	}

	public void setSale(double sale) {
		this.sale = sale;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getStoreLogo() {
		return storeLogo;
	}

	public void setStoreLogo(String storeLogo) {
		this.storeLogo = storeLogo;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
