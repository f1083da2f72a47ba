/*
 * Wraps the TimeFlow service: share lists by search, sign, tag, channel or user, share details and
 * comments, adding and deleting shares and comments, and the channel list. Each method hands the
 * service name, a method name and key/value pairs to WebServiceUtil and returns its list, bean or
 * ErrorInfo.
 */
package com.evvitix.autocitytime.common.service;

import android.content.pm.PackageManager.NameNotFoundException;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.ShareCommentBean;
import com.evvitix.autocitytime.common.model.ShareDetailsBean;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.model.ShareTagBean;
import com.evvitix.autocitytime.common.model.ShareUserListBean;

import org.json.JSONException;

import java.util.List;

/** 时光流：分享、评论、频道 */
public class TimeFlowService {

	private static final String NAME = "TimeFlow";

	public static List<ShareListBean> getShareList(int userId, String keywords, int orderByType,
			int pageIndex, double x, double y) {
		// x and y are doubles here and in the other share-list calls, but getUserShareList and
		// getShareDetails take them as Strings and send them as given.
		return WebServiceUtil.getList(ShareListBean.class, NAME, "getShareList", "userId", userId,
				"keywords", keywords, "orderByType", orderByType, "pageIndex", pageIndex, "x", x,
				"y", y);
	}

	public static List<ShareListBean> getShareListBySign(int userId, int flag, String address,
			int pageIndex, double x, double y) {
		return WebServiceUtil.getList(ShareListBean.class, NAME, "getShareListBySign", "userId",
				userId, "flag", flag, "address", address, "pageIndex", pageIndex, "x", x, "y", y);
	}

	public static List<ShareListBean> getShareListByTag(int userId, String tagName, int pageIndex) {
		// getShareListByTag and getShareListByChannel take no x, y or page size, only a page
		// index.
		return WebServiceUtil.getList(ShareListBean.class, NAME, "getShareListByTag", "userId",
				userId, "tagName", tagName, "pageIndex", pageIndex);
	}

	public static List<ShareListBean> getShareListByChannel(int userId, int channelId,
			int pageIndex) {
		return WebServiceUtil.getList(ShareListBean.class, NAME, "getShareListByChannel",
				"userId", userId, "channelId", channelId, "pageIndex", pageIndex);
	}

	/** type 0：userId发的分享，1：userId赞过的分享 */
	public static ShareUserListBean getUserShareList(int userId, int visitUserId, int type,
			int pageIndex, int pageSize, String x, String y) {
		// The result is a single ShareUserListBean, so the items arrive wrapped together with its
		// msg field rather than as a bare list.
		return WebServiceUtil.getBean(ShareUserListBean.class, NAME, "getUserShareList", "userId",
				userId, "visitUserId", visitUserId, "type", type, "pageIndex", pageIndex,
				"pageSize", pageSize, "x", x, "y", y);
	}

	public static ShareDetailsBean getShareDetails(int shareId, int userId, String x, String y) {
		return WebServiceUtil.getBean(ShareDetailsBean.class, NAME, "getShareDetails", "shareId",
				shareId, "userId", userId, "x", x, "y", y);
	}

	public static List<ShareCommentBean> getShareCommmentList_3_9_1(int shareId, int userId,
			int pageIndex, int pageSize) {
		// The method name string, getShareCommmentList_3_9_1 with its spelling, is passed verbatim
		// to WebServiceUtil, so editing it changes which method is requested.
		return WebServiceUtil.getList(ShareCommentBean.class, NAME, "getShareCommmentList_3_9_1",
				"shareId", shareId, "userId", userId, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public static ErrorInfo delComment(int userId, int shareId, int commentId)
			throws NameNotFoundException, JSONException {
		// NameNotFoundException and JSONException are declared checked exceptions, so every caller
		// of delComment and delShare must catch them or rethrow them.
		return WebServiceUtil.getErrorInfo(NAME, "delComment", "userId", userId, "shareId",
				shareId, "commentId", commentId);
	}

	public static ErrorInfo delShare(int userId, int shareId) throws NameNotFoundException,
			JSONException {
		return WebServiceUtil.getErrorInfo(NAME, "delShare", "userId", userId, "shareId", shareId);
	}

	public static ErrorInfo addShare(int uId, String content, String imageBase64, String x,
			String y, String address) {
		// addShare takes x and y as Strings and passes imageBase64 and address through unchanged.
		return WebServiceUtil.getErrorInfo(NAME, "addShare", "uId", uId, "content", content,
				"imageBase64", imageBase64, "x", x, "y", y, "address", address);
	}

	/** commentId为0时评论分享，否则回复该评论 */
	public static ErrorInfo addComment(int uId, int shareId, int commentId, String content) {
		return WebServiceUtil.getErrorInfo(NAME, "addComment", "uId", uId, "shareId", shareId,
				"commentId", commentId, "content", content);
	}

	/** 话题广场的频道 */
	public static List<ShareTagBean> getChannelList() {
		// getChannelList sends no parameters beyond the service name and the method name.
		return WebServiceUtil.getList(ShareTagBean.class, NAME, "getChannelList");
	}
}
