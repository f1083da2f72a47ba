/*
 * Full detail of one product: ids, a join flag, images as a list of AdvertModel, name, two double
 * amounts, counts, descriptions, shop name, a begin time and a logo. Getters and setters are plain
 * and unchecked. Objects and lists stay null until set.
 */
package com.evvitix.autocitytime.common.model;

import java.util.List;

/** 商品详情 */
public class ProductDetails {

	private int aid;
	private int starID;
	/**
	 * The accessor is isJoin, matching Brand but not PreferentialDetails, which uses getIsJoin.
	 */
	private boolean join;
	/**
	 * A list of AdvertModel despite the name, and null until set.
	 */
	private List<AdvertModel> imgUrl;
	private String name;
	/**
	 * sale and maxCount are separate doubles, and no rule ties one to the other.
	 */
	private double sale;
	private double maxCount;
	/**
	 * The accessors are isShowShooping and setShowShooping, spelled as the field is, so renaming
	 * the field changes the accessor names too.
	 */
	private boolean showShooping;
	private int collections;
	private int talkCount;
	private String remark;
	private String brief;
	private String shopName;
	/**
	 * Kept as a string; nothing here parses it.
	 */
	private String beginTime;
	private String starLogo;

	public ProductDetails() {
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getStarID() {
		return starID;
	}

	public void setStarID(int starID) {
		this.starID = starID;
	}

	public boolean isJoin() {
		return join;
	}

	public void setJoin(boolean join) {
		this.join = join;
	}

	public List<AdvertModel> getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(List<AdvertModel> imgUrl) {
		this.imgUrl = imgUrl;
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

	public double getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(double maxCount) {
		this.maxCount = maxCount;
	}

	public boolean isShowShooping() {
		return showShooping;
	}

	public void setShowShooping(boolean showShooping) {
		this.showShooping = showShooping;
	}

	public int getCollections() {
		return collections;
	}

	public void setCollections(int collections) {
		this.collections = collections;
	}

	public int getTalkCount() {
		return talkCount;
	}

	public void setTalkCount(int talkCount) {
		this.talkCount = talkCount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getStarLogo() {
		return starLogo;
	}

	public void setStarLogo(String starLogo) {
		this.starLogo = starLogo;
	}
}
