/*
 * Full detail of one share: creation time, like state and count, comment count, source, content
 * and type, plus the author, a location, and lists of tags and photos. All fields are plain, with
 * unchecked getters and setters. Nested objects and lists are null until set.
 */
package com.evvitix.autocitytime.common.model;

import java.util.List;

/** 分享详情 */
public class ShareDetailsBean {

	private String createtime;
	/**
	 * The accessors are isIs_favour and setIs_favour, keeping the field's prefix.
	 */
	private boolean is_favour;
	private int share_id;
	/**
	 * favour_count and comment_count are ints with no link to is_favour, so changing the flag does
	 * not update the count.
	 */
	private int favour_count;
	private String source;
	private int comment_count;
	private String content;
	/**
	 * A bare int whose values are not defined here.
	 */
	private int share_type;
	private ShareUserBean shareUserBean;
	/**
	 * May be null when no location was set.
	 */
	private ShareLocationBean shareLocationBean;
	/**
	 * The getters return both lists as stored, so callers share and can modify the same list
	 * objects.
	 */
	private List<ShareTagBean> shareTagBeans;
	private List<SharePhotosBean> sharePhotosBeans;

	public ShareDetailsBean() {
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public boolean isIs_favour() {
		return is_favour;
	}

	public void setIs_favour(boolean is_favour) {
		this.is_favour = is_favour;
	}

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}

	public int getFavour_count() {
		return favour_count;
	}

	public void setFavour_count(int favour_count) {
		this.favour_count = favour_count;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getShare_type() {
		return share_type;
	}

	public void setShare_type(int share_type) {
		this.share_type = share_type;
	}

	public ShareUserBean getShareUserBean() {
		return shareUserBean;
	}

	public void setShareUserBean(ShareUserBean shareUserBean) {
		this.shareUserBean = shareUserBean;
	}

	public ShareLocationBean getShareLocationBean() {
		return shareLocationBean;
	}

	public void setShareLocationBean(ShareLocationBean shareLocationBean) {
		this.shareLocationBean = shareLocationBean;
	}

	public List<ShareTagBean> getShareTagBeans() {
		return shareTagBeans;
	}

	public void setShareTagBeans(List<ShareTagBean> shareTagBeans) {
		this.shareTagBeans = shareTagBeans;
	}

	public List<SharePhotosBean> getSharePhotosBeans() {
		return sharePhotosBeans;
	}

	public void setSharePhotosBeans(List<SharePhotosBean> sharePhotosBeans) {
		this.sharePhotosBeans = sharePhotosBeans;
	}
}
