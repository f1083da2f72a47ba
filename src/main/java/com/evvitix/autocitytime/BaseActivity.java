/*
 * Base class for the screens. It binds the title bar and an optional loading view, and keeps the
 * chosen area, the app id, the system settings and the signed-in user in private SharedPreferences
 * files. Settings and the user are also mirrored into the BaseApplication singleton. The user is
 * stored as a Java-serialized object encoded as Base64 text, so readUserInfo depends on
 * writeUserInfo's format. Points notices use a dialog or a toast, and sharing goes through the
 * system chooser.
 */
package com.evvitix.autocitytime;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.SettingSystem;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonTitleBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 所有界面的基类：本地保存的城市、用户、系统设置，标题栏，积分提示和分享
 */
public class BaseActivity extends FragmentActivity {

	private static final String TAG = "BaseActivity";

	/**
	 * 标题栏的背景色
	 */
	public static final int HEADER_COLOR = Color.parseColor("#df7d47");

	/**
	 * Null until findTitleBar runs, so subclasses call it after setContentView and before using
	 * titleBar.
	 */
	protected CommonTitleBar titleBar;

	/**
	 * 分享的类型：1活动，2商品，3商家
	 */
	public int share_type;
	/**
	 * 分享的内容id
	 */
	public int info_id;

	/**
	 * Stays null unless findLoadView is called; showLoadView and hideLoadView then do nothing.
	 */
	private View loadView;

	public void findTitleBar(int viewId) {
		titleBar = (CommonTitleBar) findViewById(viewId);
	}

	/**
	 * 设置标题栏颜色
	 */
	public void setHeaderBackGroud(View titleView, View headBg) {
		// Either view may be null or of another type; each one is styled only when it fits.
		if (headBg != null) {
			headBg.setBackgroundColor(HEADER_COLOR);
		}
		if (titleView instanceof TextView) {
			((TextView) titleView).setTextColor(Color.WHITE);
		}
	}

	public void findLoadView(int viewId) {
		loadView = findViewById(viewId);
	}

	public void showLoadView() {
		if (loadView != null) {
			loadView.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoadView() {
		if (loadView != null) {
			loadView.setVisibility(View.GONE);
		}
	}

	public AsyncNewImageLoader getAsyncImageLoader() {
		return BaseApplication.getInstance().getAsyncNewImageLoader();
	}

	public String getArea() {
		// Gives an empty string when no area has been saved yet.
		return getSharedPreferences("final_area", MODE_PRIVATE).getString("area", "");
	}

	public void setArea(String area) {
		SharedPreferences.Editor editor = getSharedPreferences("final_area", MODE_PRIVATE).edit();
		editor.putString("area", area);
		// commit writes synchronously, so a getArea right after this returns the new value.
		editor.commit();
	}

	public int getAppID() {
		// 0 means no app id has been saved.
		return getSharedPreferences("final_appid", MODE_PRIVATE).getInt("appid", 0);
	}

	public void setAppID(int appid) {
		SharedPreferences.Editor editor = getSharedPreferences("final_appid", MODE_PRIVATE).edit();
		editor.putInt("appid", appid);
		editor.commit();
	}

	/**
	 * 读取本地的系统设置到BaseApplication
	 */
	public void getSettingSystem() {
		// Replaces the in-memory settings with what the "setting_system" file holds, or with
		// defaults if it holds nothing.
		BaseApplication.getInstance().setSettingSystem(
				BaseApplication.getInstance().readSettingSystem());
	}

	public void showSettingSystem() {
		getSettingSystem();
	}

	/**
	 * 保存系统设置
	 */
	public void setSettingSystem(SettingSystem settingSystem) {
		// Memory is updated first, then the two flags are persisted. Any other field of
		// SettingSystem is not written, so it is lost after a restart.
		BaseApplication.getInstance().setSettingSystem(settingSystem);
		SharedPreferences.Editor editor = getSharedPreferences("setting_system", MODE_PRIVATE).edit();
		editor.putBoolean("wifiLoadImage", settingSystem.isWifiLoadImage());
		editor.putBoolean("messagePush", settingSystem.isMessagePush());
		editor.commit();
	}

	/**
	 * 读取本地保存的用户；没有时为匿名用户（uId为0）
	 */
	public void readUserInfo() {
		UserAccount user = null;
		String data = getSharedPreferences("user_info", MODE_PRIVATE).getString("user", "");
		// Any failure to decode or deserialize, such as a UserAccount class that changed since the
		// save, is logged and treated like no saved user.
		if (!data.equals("")) {
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
						Base64.decode(data, Base64.DEFAULT)));
				user = (UserAccount) in.readObject();
				in.close();
			} catch (Exception e) {
				Log.e(TAG, "读取用户信息失败", e);
			}
		}
		// After this call the application's user is non-null; a fresh UserAccount stands for the
		// anonymous user.
		if (user == null) {
			user = new UserAccount();
		}
		BaseApplication.getInstance().setUserAccount(user);
	}

	/**
	 * 保存用户到本地
	 */
	public void writeUserInfo(UserAccount user) {
		// Passing null removes the stored user instead of serializing null.
		if (user == null) {
			clearUserInfo();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(user);
			out.close();
			SharedPreferences.Editor editor = getSharedPreferences("user_info", MODE_PRIVATE).edit();
			// Base64 turns the binary serialized bytes into text that SharedPreferences can store.
			editor.putString("user", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
			editor.commit();
		} catch (Exception e) {
			Log.e(TAG, "保存用户信息失败", e);
		}
	}

	public void clearUserInfo() {
		SharedPreferences.Editor editor = getSharedPreferences("user_info", MODE_PRIVATE).edit();
		editor.remove("user");
		editor.commit();
	}

	/**
	 * 是否为游客模式
	 */
	public void setAnonymous(boolean anonymous) {
		// Kept in the same file as the user but under its own key, so clearUserInfo leaves this
		// flag in place.
		SharedPreferences.Editor editor = getSharedPreferences("user_info", MODE_PRIVATE).edit();
		editor.putBoolean("anonymous", anonymous);
		editor.commit();
	}

	/**
	 * 定位参数（定位替身没有可设置的参数）
	 */
	public void setLocationOption(LocationClient client) {
		SystemUtil.log(TAG, "定位参数：默认");
	}

	/**
	 * 显示获得的积分
	 */
	public void showJiFenDialog(ErrorInfo err) {
		// A null err shows nothing.
		if (err == null) {
			return;
		}
		String message = err.getErrMessage() == null ? "" : err.getErrMessage();
		// Score 5 with any message opens a dialog titled 获得5积分. Score 0 with a message shows only
		// a toast. Score 0 with no message shows nothing.
		if (err.Score > 0) {
			new AlertDialog.Builder(this).setTitle("获得" + err.Score + "积分")
					.setMessage(message).setPositiveButton("确定", null).show();
		} else if (!message.equals("")) {
			SystemUtil.showToast(this, message);
		}
	}

	/**
	 * 调用系统分享
	 */
	public void showShare(boolean silent, String platform, String title,
			String text, String url, String imageUrl, float longitude,
			float latitude) {
		// Text " Hi " with url "u" gives the content "Hi\nu"; a null or empty url adds no line.
		String content = text == null ? "" : text.trim();
		if (url != null && !url.equals("")) {
			content = content + "\n" + url;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		// The chooser wrapper makes the system ask for a target app on each share.
		startActivity(Intent.createChooser(intent, "分享到"));
	}
}
