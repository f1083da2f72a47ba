/*
 * Asks the Update service, for the app id in ConstData.APP_ID, whether a newer version exists, and
 * offers a download dialog on the main thread when the server's version code is higher than the
 * installed one. verCode is stored during doInBackground so that onPostExecute compares against
 * the same value.
 */
package com.evvitix.autocitytime.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.evvitix.autocitytime.common.service.WebServiceUtil;

import org.json.JSONObject;

/** 检查服务更新：有新版本时提示下载，userAsked为true时没有新版本也提示 */
public class CommonSetviceUpdateTask extends AsyncTask<Void, Void, JSONObject> {

	private static final String TAG = "CommonSetviceUpdateTask";

	private Context mContext;
	private boolean userAsked;
	private int verCode;

	public CommonSetviceUpdateTask(Context ctx, boolean userAsked) {
		this.mContext = ctx;
		this.userAsked = userAsked;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		verCode = SystemUtil.getVerCode(mContext);
		try {
			return new JSONObject(WebServiceUtil.call("Update", "getNewVersion", "appId",
					ConstData.APP_ID, "verCode", verCode));
		} catch (Exception e) {
			SystemUtil.log(TAG, "检查更新失败：" + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Does nothing once the hosting activity is finishing, so no dialog is shown for a closed
		// screen.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		if (result != null && result.optInt("verCode") > verCode) {
			final String url = result.optString("url");
			new AlertDialog.Builder(mContext)
					.setTitle("发现新版本 " + result.optString("verName"))
					.setMessage(result.optString("notes"))
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							// The new-task flag lets the view intent start even when the context
							// is not an activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					}).setNegativeButton("以后再说", null).show();
		} else if (userAsked) {
			// A failed check, where result is null, and an up-to-date result each show a toast
			// only when the user asked.
			SystemUtil.showToast(mContext, result == null ? "网络异常，检查更新失败" : "已是最新版本");
		}
	}
}
