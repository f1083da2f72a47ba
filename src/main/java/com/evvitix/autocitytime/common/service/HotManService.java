/*
 * Fetches expert, attention, fan and nearby-people lists as HotmanModel lists, and toggles
 * following, all through the HotMan service.
 */
package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.HotmanModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.List;

/** 达人、关注、粉丝、附近的人 */
public class HotManService {

	private static final String NAME = "HotMan";

	/** 关注/取消关注，getValue()：""为自己，否则新的关系"0"/"1"/"3" */
	public static ErrorInfo getHotmanGuanZhu(String targetUserId, int myUid) throws IOException,
			XmlPullParserException, JSONException {
		// Unlike the other methods, this one calls WebServiceUtil.call for the raw response,
		// parses it with new JSONObject and converts it with toErrorInfo. A response that is not a
		// JSON object therefore reaches the caller as a JSONException, alongside the declared
		// IOException and XmlPullParserException. targetUserId is a String here while myUid is an
		// int.
		return WebServiceUtil.toErrorInfo(new JSONObject(WebServiceUtil.call(NAME,
				"getHotmanGuanZhu", "targetUserId", targetUserId, "myUid", myUid)));
	}

	public static List<HotmanModel> getNearbyPeople(int uId, double x, double y, int pageIndex) {
		return WebServiceUtil.getList(HotmanModel.class, NAME, "getNearbyPeople", "uId", uId,
				"x", x, "y", y, "pageIndex", pageIndex);
	}

	public static List<HotmanModel> getAttentionList(int uId, int visitUid, int pageIndex) {
		return WebServiceUtil.getList(HotmanModel.class, NAME, "getAttentionList", "uId", uId,
				"visitUid", visitUid, "pageIndex", pageIndex);
	}

	public static List<HotmanModel> getFansList(int uId, int visitUid, int pageIndex) {
		return WebServiceUtil.getList(HotmanModel.class, NAME, "getFansList", "uId", uId,
				"visitUid", visitUid, "pageIndex", pageIndex);
	}

	public static List<HotmanModel> getHotmanList(int uId, int pageIndex) {
		return WebServiceUtil.getList(HotmanModel.class, NAME, "getHotmanList", "uId", uId,
				"pageIndex", pageIndex);
	}
}
