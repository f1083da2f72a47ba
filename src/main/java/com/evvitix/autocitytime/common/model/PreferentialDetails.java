/*
 * Full detail of one activity, including its images as a list of AdvertModel, counts, address,
 * notice, shop name, a Zodiac object and an application status. All fields are plain values with
 * getters and setters and no validation. The constructor leaves lists and objects null.
 */
package com.evvitix.autocitytime.common.model;

import java.util.List;

/** 活动详情 */
public class PreferentialDetails {

	/**
	 * aid and starID are two int ids stored without checks.
	 */
	private int aid;
	private int starID;
	/**
	 * Read through getIsJoin rather than isJoin, unlike Brand and ProductDetails, whose join flag
	 * uses isJoin.
	 */
	private boolean isJoin;
	/**
	 * Despite the name this is a list of AdvertModel, not a string. It is null until set, so
	 * callers must check before iterating.
	 */
	private List<AdvertModel> imgUrl;
	private String name;
	private int dutch;
	private int interestCount;
	private int talkCount;
	private String address;
	private String notice;
	private String shopName;
	private Zodiac zodiac;
	/**
	 * Held as a string, so leading zeros or non-digits are kept exactly as given.
	 */
	private String number;
	/**
	 * A bare int whose meaning is not defined here.
	 */
	private int applyStatus;
	private String biglogo;

	public PreferentialDetails() {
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

	public boolean getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(boolean isJoin) {
		this.isJoin = isJoin;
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

	public int getDutch() {
		return dutch;
	}

	public void setDutch(int dutch) {
		this.dutch = dutch;
	}

	public int getInterestCount() {
		return interestCount;
	}

	public void setInterestCount(int interestCount) {
		this.interestCount = interestCount;
	}

	public int getTalkCount() {
		return talkCount;
	}

	public void setTalkCount(int talkCount) {
		this.talkCount = talkCount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public Zodiac getZodiac() {
		return zodiac;
	}

	public void setZodiac(Zodiac zodiac) {
		this.zodiac = zodiac;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}

	public String getBiglogo() {
		return biglogo;
	}

	public void setBiglogo(String biglogo) {
		this.biglogo = biglogo;
	}
}
