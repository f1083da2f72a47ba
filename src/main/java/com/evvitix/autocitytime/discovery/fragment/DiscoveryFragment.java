/*
 * Builds the discovery tab: it inflates its layout once, sets up the title bar, and makes four
 * entries start other screens when tapped. The hosting activity is cast to BaseActivity and
 * cached, and both title-bar styling calls go through it. A callback registered with
 * UpdateTitleBarBgBroadcastReceiver restyles the title bar later, so loadTitleBar must have run
 * before that callback can fire.
 */
package com.evvitix.autocitytime.discovery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseFragment;
import com.evvitix.autocitytime.common.receiver.UpdateTitleBarBgBroadcastReceiver;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.discovery.activity.NearbyPeopleActivity;
import com.evvitix.autocitytime.discovery.activity.OneHourActivity;
import com.evvitix.autocitytime.setting.activity.SettingAbout;
import com.evvitix.citytest.R;
import com.zxing.activity.CaptureActivity;

public class DiscoveryFragment extends BaseFragment{

	private View view;
	private CommonTitleBar titleBar;
	private BaseActivity baseActivity ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is cast once and reused. The host must be a BaseActivity or this throws
		// ClassCastException. It must be set before loadTitleBar, which calls into it.
		if(baseActivity == null){
			baseActivity = (BaseActivity) getActivity();
		}
		// The inflated view is kept in a field, so later calls reuse it and only set the title bar
		// and listeners again.
		if(view == null){
			view = inflater.inflate(R.layout.discovery, container,false);
		}
		 loadTitleBar(view);
		view.findViewById(R.id.tv_discovery_onetime).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseActivity, OneHourActivity.class);
						startActivity(intent);
					}
				});
		view.findViewById(R.id.tv_discovery_saoyisao).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent openCameraIntent = new Intent(baseActivity, CaptureActivity.class);
						startActivity(openCameraIntent);
					}
				});
		view.findViewById(R.id.tv_discovery_fujin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseActivity, NearbyPeopleActivity.class);
						startActivity(intent);
					}
				});
		// Opens SettingAbout with a fixed page address, an empty title and isShowBack true as
		// intent extras.
		view.findViewById(R.id.tv_discovery_dayin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = "http://www.app567.com/games/jiese/index.html?app_id=YOUR_APP_ID&id=7814";
						Intent intent = new Intent(baseActivity, SettingAbout.class);
						intent.putExtra("title", "");
						intent.putExtra("url", url);
						intent.putExtra("isShowBack", true);
						startActivity(intent);
					}
				});
		
		 // The callback reads titleBar, which loadTitleBar assigned just above, and passes its
		 // views and the cached activity to changeTitleBarBG.
		 UpdateTitleBarBgBroadcastReceiver.setIUpdateData(new UpdateTitleBarBgBroadcastReceiver.IUpdateTitleBarBG() {
				@Override
				public void updateTitleBarBG() {
					changeTitleBarBG(baseActivity, titleBar.getTitleView(),titleBar.getHead_bg());
				}
			});
		return view;
	}
	/**
	 * Finds the title bar in the given view, sets a fixed title, hides the image and back buttons,
	 * then lets the activity apply its header background.
	 */
	private void loadTitleBar(View view) {
		// 配置标题
		titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
		titleBar.setTitleText("发现");
		titleBar.hideImageButton();
		titleBar.hideBackButton();

		baseActivity.setHeaderBackGroud(titleBar.getTitleView(),titleBar.getHead_bg());
	}

}
