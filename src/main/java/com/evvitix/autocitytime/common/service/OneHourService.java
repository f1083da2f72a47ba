/*
 * Posts and lists one-hour circle shares through WebServiceUtil under the OneHour service name,
 * and reuses ShareListBean for the items.
 */
package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.ShareListBean;

import java.util.List;

/** 一小时城市圈 */
public class OneHourService {

	private static final String NAME = "OneHour";

	public static ErrorInfo addOneHour(int uid, String content, String imageBase64, String x,
			String y, String address) {
		// addOneHour takes x and y as Strings and sends its user id under the key uid, whereas
		// getOneHourList takes doubles and uses uId.
		return WebServiceUtil.getErrorInfo(NAME, "addOneHour", "uid", uid, "content", content,
				"imageBase64", imageBase64, "x", x, "y", y, "address", address);
	}

	public static List<ShareListBean> getOneHourList(int uId, double x, double y, int pageIndex,
			int pageSize) {
		return WebServiceUtil.getList(ShareListBean.class, NAME, "getOneHourList", "uId", uId,
				"x", x, "y", y, "pageIndex", pageIndex, "pageSize", pageSize);
	}
}
