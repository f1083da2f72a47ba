/*
 * Reads product details, lists and collections, and toggles a user's interest in a product. Most
 * calls go through WebServiceUtil under the Product service name, but getProductDetails posts to a
 * URL built from its own arguments.
 */
package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.ProductDetails;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.List;

/** 商品 */
public class ProductService {

	private static final String NAME = "Product";

	/** 商城服务的路径（WEBSERVECE_ROOT之下） */
	public static final String CHILD_URL_MARKET = "Market.asmx/";

	public static ProductDetails getProductDetails(String method, String childUrl, int productId,
			int uId) throws JSONException, IOException, XmlPullParserException {
		// The URL is ConstData.WEBSERVECE_ROOT followed by childUrl and method, so childUrl
		// CHILD_URL_MARKET with method "getProductDetails" gives WEBSERVECE_ROOT +
		// "Market.asmx/getProductDetails". childUrl must end with a slash, or the method name runs
		// into it. The reply is parsed as JSON and turned into a ProductDetails with toBean, so a
		// reply that is not JSON throws JSONException.
		return WebServiceUtil.toBean(new JSONObject(WebServiceUtil.post(ConstData.WEBSERVECE_ROOT
				+ childUrl + method, "productId", productId, "uId", uId)), ProductDetails.class);
	}

	public static ErrorInfo addProductInterest(int aid, int uId) {
		return WebServiceUtil.getErrorInfo(NAME, "addProductInterest", "aid", aid, "uId", uId);
	}

	public static ErrorInfo delProductInterest(int aid, int uId) {
		return WebServiceUtil.getErrorInfo(NAME, "delProductInterest", "aid", aid, "uId", uId);
	}

	/** typeId为0时不分频道 */
	public static List<Menus_0_Info> getProductList(int appId, int typeId, int pageIndex,
			int pageSize, double x, double y) {
		return WebServiceUtil.getList(Menus_0_Info.class, NAME, "getProductList", "appId", appId,
				"typeId", typeId, "pageIndex", pageIndex, "pageSize", pageSize, "x", x, "y", y);
	}

	public static List<Menus_0_Info> getCollectedProducts(int uId, int pageIndex) {
		return WebServiceUtil.getList(Menus_0_Info.class, NAME, "getCollectedProducts", "uId",
				uId, "pageIndex", pageIndex);
	}

	public static List<Menus_0_Info> getShopProductList(int shopId, int pageIndex) {
		return WebServiceUtil.getList(Menus_0_Info.class, NAME, "getShopProductList", "shopId",
				shopId, "pageIndex", pageIndex);
	}
}
