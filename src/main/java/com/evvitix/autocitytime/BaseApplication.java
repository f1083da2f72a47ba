/*
 * Process-wide holder that Android creates before any activity. onCreate sets the static instance,
 * builds the shared image loader, loads the system settings and registers a location listener.
 * Each location result the listener receives replaces mapModel with a new object. getMapModel
 * returns null until the first result arrives. The user account is set from outside through
 * setUserAccount.
 */
package com.evvitix.autocitytime;

import android.app.Application;
import android.content.SharedPreferences;

import cn.sharesdk.framework.Platform;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.SettingSystem;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存登录用户、定位结果、系统设置和共用的图片加载器
 */
public class BaseApplication extends Application {

	/**
	 * Assigned in onCreate; getInstance returns null before that point.
	 */
	private static BaseApplication instance;

	/**
	 * 第三方授权平台（无分享SDK时为空列表）
	 */
	public static List<Platform> platforms = new ArrayList<Platform>();

	public LocationClient mLocationClient;

	private UserAccount userAccount;
	private MapModel mapModel;
	private SettingSystem settingSystem;
	private AsyncNewImageLoader asyncNewImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		asyncNewImageLoader = new AsyncNewImageLoader();
		settingSystem = readSettingSystem();
		// 初始化定位，结果保存到mapModel
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public UserAccount getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}

	public MapModel getMapModel() {
		return mapModel;
	}

	public AsyncNewImageLoader getAsyncNewImageLoader() {
		return asyncNewImageLoader;
	}

	public SettingSystem getSettingSystem() {
		return settingSystem;
	}

	public void setSettingSystem(SettingSystem settingSystem) {
		this.settingSystem = settingSystem;
	}

	/**
	 * 从本地读取系统设置，未保存过时为默认值
	 */
	public SettingSystem readSettingSystem() {
		SharedPreferences preferences = getSharedPreferences("setting_system", MODE_PRIVATE);
		SettingSystem setting = new SettingSystem();
		// Defaults when nothing has been saved: the wifi image flag is off and push is on.
		setting.setWifiLoadImage(preferences.getBoolean("wifiLoadImage", false));
		setting.setMessagePush(preferences.getBoolean("messagePush", true));
		return setting;
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 定位回调，保存经纬度和地址
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// A new model is built and then swapped in, so the previous model object is never
			// changed while a screen reads it.
			MapModel model = new MapModel();
			model.setLatitude(location.getLatitude());
			model.setLongitude(location.getLongitude());
			model.setAddress(location.getAddrStr());
			mapModel = model;
		}
	}
}
