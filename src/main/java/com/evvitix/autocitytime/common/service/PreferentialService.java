/*
 * Reads activity details and pages of activities for an app, for a user's collection or for a
 * shop, and adds an activity to or removes it from a user's interests, all through the
 * Preferential service.
 */
package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.PreferentialDetails;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;

import java.util.List;

/** 活动（优惠） */
public class PreferentialService {

	private static final String NAME = "Preferential";

	public static PreferentialDetails getPreferentialDetails(int activityId, int uId) {
		// Details come back as a single PreferentialDetails bean through getBean, while the list
		// calls return Menus_0_Info items.
		return WebServiceUtil.getBean(PreferentialDetails.class, NAME, "getPreferentialDetails",
				"activityId", activityId, "uId", uId);
	}

	public static ErrorInfo addPreferentialInterest(int aid, int uId) {
		// The add and delete calls send the same aid and uId keys and differ only in the method
		// name.
		return WebServiceUtil.getErrorInfo(NAME, "addPreferentialInterest", "aid", aid, "uId", uId);
	}

	public static ErrorInfo delPreferentialInterest(int aid, int uId) {
		return WebServiceUtil.getErrorInfo(NAME, "delPreferentialInterest", "aid", aid, "uId", uId);
	}

	/** typeId为0时不分频道 */
	public static List<Menus_0_Info> getPreferentialList(int appId, int typeId, int pageIndex,
			int pageSize, double x, double y) {
		return WebServiceUtil.getList(Menus_0_Info.class, NAME, "getPreferentialList", "appId",
				appId, "typeId", typeId, "pageIndex", pageIndex, "pageSize", pageSize, "x", x,
				"y", y);
	}

	public static List<Menus_0_Info> getCollectedPreferentials(int uId, int pageIndex) {
		return WebServiceUtil.getList(Menus_0_Info.class, NAME, "getCollectedPreferentials",
				"uId", uId, "pageIndex", pageIndex);
	}

	public static List<Menus_0_Info> getShopPreferentialList(int shopId, int pageIndex) {
		// getShopPreferentialList takes no page size, unlike getPreferentialList, which sends
		// pageSize explicitly.
		return WebServiceUtil.getList(Menus_0_Info.class, NAME, "getShopPreferentialList",
				"shopId", shopId, "pageIndex", pageIndex);
	}
}
