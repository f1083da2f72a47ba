/*
 * Keeps one title-bar callback per screen class in a static map, keyed through
 * ShowMessageBroadcastReceiver.screenOf, and runs all of them on each broadcast.
 */
package com.evvitix.autocitytime.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 标题栏颜色变更广播（com.evvitix.autocitytime.UPDATE_TITLE_BAR_BG，在清单中注册）。
 * 每个界面保留最后设置的回调，收到广播时通知所有界面。
 */
public class UpdateTitleBarBgBroadcastReceiver extends BroadcastReceiver {

	private static final Map<Class<?>, IUpdateTitleBarBG> callbacks = new LinkedHashMap<Class<?>, IUpdateTitleBarBG>();

	/**
	 * This setter is static, unlike ShowMessageBroadcastReceiver's, so it needs no receiver
	 * instance. A null callback is ignored.
	 */
	public static void setIUpdateData(IUpdateTitleBarBG iUpdateTitleBarBG) {
		if (iUpdateTitleBarBG == null) {
			return;
		}
		synchronized (callbacks) {
			callbacks.put(ShowMessageBroadcastReceiver.screenOf(iUpdateTitleBarBG), iUpdateTitleBarBG);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// No settings check gates this broadcast; the callbacks run in the order their screens
		// were first added.
		synchronized (callbacks) {
			for (IUpdateTitleBarBG iUpdateTitleBarBG : callbacks.values()) {
				iUpdateTitleBarBG.updateTitleBarBG();
			}
		}
	}

	public interface IUpdateTitleBarBG {
		void updateTitleBarBG();
	}
}
