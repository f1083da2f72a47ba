/*
 * A merchant's newest product, held inside Brand: id, name, image address and two double amounts.
 */
package com.evvitix.autocitytime.common.model;

/** 商家的新品 */
public class Product {

	private int aid;
	private String name;
	private String imgUrl;
	/**
	 * minCount and maxCount are independent doubles; nothing keeps minCount at or below maxCount.
	 */
	private double minCount;
	private double maxCount;

	public Product() {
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public double getMinCount() {
		return minCount;
	}

	public void setMinCount(double minCount) {
		this.minCount = minCount;
	}

	public double getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(double maxCount) {
		this.maxCount = maxCount;
	}
}
