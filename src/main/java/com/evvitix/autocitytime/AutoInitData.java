/*
 * Fills the shared ConstData fields when constructed: server URLs built from the server_host
 * string resource, the share text, and a save directory under the app's private files.
 * BaseApplication.getInstance() must already be set, so this runs after the application's
 * onCreate. APP_ID and APP_NAME are only defaulted when still unset.
 */
package com.evvitix.autocitytime;

import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.citytest.R;

import java.io.File;

/** 自动配置信息：服务器地址取自res/values/setting.xml的server_host */
public class AutoInitData {

	public AutoInitData() {
		BaseApplication app = BaseApplication.getInstance();
		String host = app.getString(R.string.server_host);
		ConstData.WEBSERVECE_ROOT = host + ":8090/v1/";
		ConstData.ipItems = new String[] { host, host, host };
		ConstData.ShareUrl = host + ":8090/";
		ConstData.TOKEN = "citytime2015";
		File save = new File(app.getFilesDir(), "save");
		save.mkdirs();
		ConstData.SAVEPATH = save.getAbsolutePath() + "/";
		ConstData.Share_Content = "城市时光：身边的优惠活动、好店新品和新鲜事，一起来分享吧！";
		// 已指定的城市不变
		if (ConstData.APP_ID == 0) {
			ConstData.APP_ID = 1;
		}
		if (ConstData.APP_NAME == null) {
			ConstData.APP_NAME = "城市时光";
		}
		ConstData.isZongCityTime = false;
	}
}
