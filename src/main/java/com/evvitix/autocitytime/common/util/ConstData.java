/*
 * Holds process-wide static settings that other code reads, such as WEBSERVECE_ROOT, which
 * WebServiceUtil.call puts in front of every service path, and APP_ID, sent by the update check.
 */
package com.evvitix.autocitytime.common.util;

/** 全局配置，由AutoInitData填写 */
public class ConstData {

	/** 当前城市的app id */
	public static int APP_ID;
	/** 用户选择的城市，0为未选择 */
	public static int APP_ID_FINAL;
	public static String APP_NAME;
	/** 是否为总城市版本 */
	public static boolean isZongCityTime;
	public static boolean IS_APP_RUNNING;

	/** 后台WebService根地址 */
	public static String WEBSERVECE_ROOT;
	/** 备用服务器地址 */
	public static String[] ipItems;
	/** 网页根地址 */
	public static String ShareUrl;
	public static String TOKEN;
	/** 保存文件的目录 */
	public static String SAVEPATH;
	/** 分享应用的内容 */
	public static String Share_Content;
}
