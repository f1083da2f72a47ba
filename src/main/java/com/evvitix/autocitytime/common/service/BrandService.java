/*
 * Wraps the Brand web service. Each static method passes the service name, a method name and
 * alternating key/value pairs to WebServiceUtil, then returns its Brand, Brand list or ErrorInfo
 * result.
 */
package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.common.model.Brand;
import com.evvitix.autocitytime.common.model.ErrorInfo;

import java.util.List;

/** 商家 */
public class BrandService {

	private static final String NAME = "Brand";

	public static Brand getBrandDetails_V2(int brandId, int uId) {
		// The string before each value is the key handed to WebServiceUtil, so renaming a Java
		// parameter does not change the request.
		return WebServiceUtil.getBean(Brand.class, NAME, "getBrandDetails_V2", "brandId", brandId,
				"uId", uId);
	}

	public static ErrorInfo addBrandInterest(int gId, int uId) {
		return WebServiceUtil.getErrorInfo(NAME, "addBrandInterest", "gId", gId, "uId", uId);
	}

	public static ErrorInfo delBrandInterest(int gId, int uId) {
		return WebServiceUtil.getErrorInfo(NAME, "delBrandInterest", "gId", gId, "uId", uId);
	}

	public static List<Brand> getBrandList(int appId, int pageIndex, int pageSize, double x,
			double y) {
		return WebServiceUtil.getList(Brand.class, NAME, "getBrandList", "appId", appId,
				"pageIndex", pageIndex, "pageSize", pageSize, "x", x, "y", y);
	}

	public static List<Brand> getCollectedBrands(int uId, int pageIndex) {
		return WebServiceUtil.getList(Brand.class, NAME, "getCollectedBrands", "uId", uId,
				"pageIndex", pageIndex);
	}
}
