/*
 * Exposed to page scripts as a bridge object. share fills a null or empty title or link with the
 * values given at construction and opens the activity's share view on the UI thread, because
 * bridge calls arrive off the main thread. Calls made while the context is not a BaseActivity are
 * ignored.
 */
package com.evvitix.autocitytime.common.util;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.evvitix.autocitytime.BaseActivity;

/**
 * 网页调用的本地方法（window.android）
 */
public class JsObj {

	private Context mContext;
	private String title;
	private String url;

	/**
	 * @param title 网页没有给出标题时分享用的标题
	 * @param url 网页没有给出链接时分享用的链接
	 */
	public JsObj(Context context, String title, String url) {
		this.mContext = context;
		this.title = title;
		this.url = url;
	}

	/**
	 * 网页调用分享
	 */
	@JavascriptInterface
	public void share(final String shareTitle, final String content, final String shareUrl,
			final String imageUrl) {
		if (!(mContext instanceof BaseActivity)) {
			return;
		}
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String t = (shareTitle == null || shareTitle.equals("")) ? title : shareTitle;
				String u = (shareUrl == null || shareUrl.equals("")) ? url : shareUrl;
				((BaseActivity) mContext).showShare(false, null, t, content, u, imageUrl, 0, 0);
			}
		});
	}
}
