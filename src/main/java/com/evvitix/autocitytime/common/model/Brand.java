/*
 * Mutable data holder for one merchant, combining its own details with its latest activity and
 * newest product as nested Preferential and Product objects. Every field has a plain getter and
 * setter with no checks. The no-argument constructor leaves numbers at 0, booleans false and
 * references null until set.
 */
package com.evvitix.autocitytime.common.model;

/** 商家 */
public class Brand {

	/**
	 * The identifier is read through getgId and setgId, whose names keep the field's lowercase g.
	 */
	private int gId;
	private String starName;
	private String tel;
	private String address;
	/**
	 * The counts and rate are plain ints with no range check, so negative values pass through
	 * unchanged.
	 */
	private int rate;
	private int collections;
	private int talkCount;
	private String starRemark;
	private int activityNums;
	private int productNums;
	private String cover;
	private String starLogo;
	/**
	 * The constructor does not create this object, so callers of getPreferential must handle null
	 * when no activity was set.
	 */
	private Preferential preferential;
	/**
	 * Likewise null until setProduct is called.
	 */
	private Product product;
	/**
	 * Exposed as isIsLottery and setIsLottery, doubled prefix included, so code that looks up
	 * accessors by name must use those forms.
	 */
	private boolean isLottery;
	private String title;
	private String url;
	/**
	 * x and y are doubles with no range check, and both default to 0.0.
	 */
	private double x;
	private double y;
	private boolean join;
	private String declarative;
	/**
	 * Kept as text, so any distance formatting happens before it is set.
	 */
	private String distanceString;
	/**
	 * An int rather than a boolean, so any value can be stored, not just 0 and 1.
	 */
	private int isRecom;

	public Brand() {
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public String getStarName() {
		return starName;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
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

	public String getStarRemark() {
		return starRemark;
	}

	public void setStarRemark(String starRemark) {
		this.starRemark = starRemark;
	}

	public int getActivityNums() {
		return activityNums;
	}

	public void setActivityNums(int activityNums) {
		this.activityNums = activityNums;
	}

	public int getProductNums() {
		return productNums;
	}

	public void setProductNums(int productNums) {
		this.productNums = productNums;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getStarLogo() {
		return starLogo;
	}

	public void setStarLogo(String starLogo) {
		this.starLogo = starLogo;
	}

	public Preferential getPreferential() {
		return preferential;
	}

	public void setPreferential(Preferential preferential) {
		this.preferential = preferential;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public boolean isIsLottery() {
		return isLottery;
	}

	public void setIsLottery(boolean isLottery) {
		this.isLottery = isLottery;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public boolean isJoin() {
		return join;
	}

	public void setJoin(boolean join) {
		this.join = join;
	}

	public String getDeclarative() {
		return declarative;
	}

	public void setDeclarative(String declarative) {
		this.declarative = declarative;
	}

	public String getDistanceString() {
		return distanceString;
	}

	public void setDistanceString(String distanceString) {
		this.distanceString = distanceString;
	}

	public int getIsRecom() {
		return isRecom;
	}

	public void setIsRecom(int isRecom) {
		this.isRecom = isRecom;
	}
}
