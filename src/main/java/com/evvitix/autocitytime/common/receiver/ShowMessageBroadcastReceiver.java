/*
 * Stores callbacks in a static map keyed by screen class and, on each broadcast, runs all of them
 * if message push is on.
 */
package com.evvitix.autocitytime.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvitix.autocitytime.BaseApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 新消息广播（com.evvitix.autocitytime.SHOW_MESSAGE，在清单中注册）。
 * 回调按设置它的界面保存，同一界面后设置的替换先设置的，收到广播且消息推送开启时全部在主线程执行。
 */
public class ShowMessageBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The map is static, so a callback set through any instance reaches every instance. Replacing
	 * a screen's callback keeps that screen's original place in the run order.
	 */
	private static final Map<Class<?>, IShowMessage> callbacks = new LinkedHashMap<Class<?>, IShowMessage>();

	public void setIShowMessage2(IShowMessage iShowMessage) {
		if (iShowMessage == null) {
			return;
		}
		synchronized (callbacks) {
			callbacks.put(screenOf(iShowMessage), iShowMessage);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!BaseApplication.getInstance().getSettingSystem().isMessagePush()) {
			return;
		}
		synchronized (callbacks) {
			for (IShowMessage iShowMessage : callbacks.values()) {
				iShowMessage.showMessage();
			}
		}
	}

	/**
	 * 回调所在的界面类（匿名类取外部类）
	 */
	static Class<?> screenOf(Object callback) {
		Class<?> cls = callback.getClass();
		// An anonymous Foo$1 declared inside Foo maps to Foo, while a top-level class maps to
		// itself; only one level of nesting is unwrapped.
		if (cls.getEnclosingClass() != null) {
			return cls.getEnclosingClass();
		}
		return cls;
	}

	public interface IShowMessage {
		void showMessage();
	}
}
