/*
 * Fetches the home menu blocks for an app id, and the city list, from the Dynamic service through
 * WebServiceUtil.getList.
 */
package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.common.model.ShareTagBean;
import com.evvitix.autocitytime.dynamic.model.IndexMenuBlock;

import java.util.List;

/** 首页模块与城市列表 */
public class DynamicService {

	private static final String NAME = "Dynamic";

	public static List<IndexMenuBlock> getIndexMenuBlocks(int appId) {
		return WebServiceUtil.getList(IndexMenuBlock.class, NAME, "getIndexMenuBlocks", "appId",
				appId);
	}

	/** 城市列表：id为app id，name为城市名 */
	public static List<ShareTagBean> getCityList() {
		// getCityList sends no parameters beyond the service name and the method name.
		return WebServiceUtil.getList(ShareTagBean.class, NAME, "getCityList");
	}
}
