/*
 * Wraps a page of ShareListBean items together with a msg string, as
 * TimeFlowService.getUserShareList returns them; unlike its items, it is not Serializable.
 */
package com.evvitix.autocitytime.common.model;

import java.util.List;

/** 某用户的分享列表 */
public class ShareUserListBean {

	private List<ShareListBean> shareListBeans;
	private String msg;

	public ShareUserListBean() {
	}

	public List<ShareListBean> getShareListBeans() {
		return shareListBeans;
	}

	public void setShareListBeans(List<ShareListBean> shareListBeans) {
		this.shareListBeans = shareListBeans;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
