/*
 * Holds one share as returned by the time-flow and one-hour list calls: plain fields plus a nested
 * author, location, tag list and photo list, each reached only through its getter and setter.
 * TimeFlowService and OneHourService return lists of it, and ShareUserListBean wraps such a list.
 * It and the declared types of its nested fields all implement Serializable, so the bean can be
 * handed around as a Serializable value.
 */
package com.evvitix.autocitytime.common.model;

import java.io.Serializable;
import java.util.List;

/** 时光流分享（也用于一小时城市圈） */
public class ShareListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int share_id;
	private String content;
	/**
	 * createtime and endtime are kept as raw strings, and nothing here parses or compares them.
	 */
	private String createtime;
	private int favour_count;
	private int comment_count;
	/**
	 * The accessors for this flag are isIs_favour and setIs_favour, built from the field name as
	 * it stands.
	 */
	private boolean is_favour;
	private String source;
	private String share_type;
	private ShareUserBean shareUserBean;
	private ShareLocationBean shareLocationBean;
	/**
	 * Both lists stay null unless set. The getters return the held list itself, so changes made
	 * through them alter this bean.
	 */
	private List<ShareTagBean> shareTagBeans;
	private List<SharePhotosBean> sharePhotosBeans;
	private String endtime;
	private int share_count;
	private int lastTime;

	/**
	 * Sets nothing, so every field keeps its Java default (0, false or null) until a setter or
	 * parser fills it.
	 */
	public ShareListBean() {
	}

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getFavour_count() {
		return favour_count;
	}

	public void setFavour_count(int favour_count) {
		this.favour_count = favour_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public boolean isIs_favour() {
		return is_favour;
	}

	public void setIs_favour(boolean is_favour) {
		this.is_favour = is_favour;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getShare_type() {
		return share_type;
	}

	public void setShare_type(String share_type) {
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

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public int getShare_count() {
		return share_count;
	}

	public void setShare_count(int share_count) {
		this.share_count = share_count;
	}

	public int getLastTime() {
		return lastTime;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}
}
