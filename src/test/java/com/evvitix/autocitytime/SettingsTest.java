/*
 * Exercises the settings and 我的 screens: web article pages, feedback, favourites, app sharing,
 * profile editing, logout, cache clearing, the update check, stored switches and the QR scanner
 * entry points. userCenter signs in, opens MainActivity and returns the user-center fragment view;
 * next checks which class the most recently started intent targets and launches it; page opens
 * SettingAbout on a fixed article address. Third-party accounts are faked by adding a Platform to
 * the static BaseApplication.platforms, whose removeAccount records into removed; that list is
 * cleared after each test so the fake does not carry over to later tests.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.FileUtil;
import com.evvitix.autocitytime.common.view.IntegratedWebView;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.activity.CollectActivity;
import com.evvitix.autocitytime.setting.activity.SettingAbout;
import com.evvitix.autocitytime.setting.activity.SettingNotifyActivity;
import com.evvitix.autocitytime.setting.activity.SettingSystemActivity;
import com.evvitix.autocitytime.setting.activity.SettingSystemNewActivity;
import com.evvitix.autocitytime.setting.activity.UserInfoUpdateActivity;
import com.evvitix.autocitytime.setting.fragment.UserCenterFragment;
import com.evvitix.citytest.R;
import com.zxing.activity.CaptureActivity;

/** Web article share and upload, 我的 entries, log out, 通用 settings, switches, QR; update check rule. */
public class SettingsTest extends AppTest {

	/**
	 * Each entry stands for one removeAccount call on a fake platform, so its size counts the
	 * accounts dropped.
	 */
	private final List<String> removed = new ArrayList<String>();

	@After
	public void dropPlatforms() {
		BaseApplication.platforms.clear();
	}

	/**
	 * The fake reports itself valid, so any code that checks validity before clearing still calls
	 * removeAccount on it.
	 */
	private void platform() {
		BaseApplication.platforms.add(new Platform() {
			public boolean isValid() {
				return true;
			}

			public void removeAccount() {
				removed.add("x");
			}
		});
	}

	/**
	 * Gathers the visible non-empty texts under the view via StartTest.collect and returns the
	 * list as a string, for substring checks.
	 */
	static String text(View view) {
		List<String> texts = new ArrayList<String>();
		StartTest.collect(view, texts);
		return texts.toString();
	}

	/**
	 * Fails unless the last started intent targets the given class, then launches that screen from
	 * the same intent.
	 */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(type, intent);
	}

	/**
	 * main_more opens the user-center tab; its fragment is found by type among those attached, and
	 * an AssertionError is thrown if none is.
	 */
	static View userCenter() {
		signIn("小明");
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.main_more).performClick();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserCenterFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no 我的");
	}

	/**
	 * The title is empty and the address fixed; showBack is passed through as the isShowBack
	 * extra.
	 */
	static SettingAbout page(boolean showBack) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingAbout.class);
		intent.putExtra("title", "").putExtra("url", "http://www.app567.com/a.html").putExtra("isShowBack", showBack);
		return launch(SettingAbout.class, intent);
	}

	static WebView web(Activity page) {
		return ((IntegratedWebView) page.findViewById(R.id.wv_setting_about_content)).getWb();
	}

	/**
	 * Flips the checkbox, tears the screen down so the change can be written, reloads the
	 * application's settings from storage, then opens a fresh screen. The returned state therefore
	 * shows what was stored, not the old view. For example, the push switch starts checked (see
	 * opensNotificationSettings), so one click leaves it false.
	 */
	static boolean switchedAndReread(Class<? extends Activity> type, int id) {
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
		screen.get().findViewById(id).performClick();
		screen.pause().stop().destroy();
		BaseApplication.getInstance().setSettingSystem(BaseApplication.getInstance().readSettingSystem());
		return ((CheckedTextView) launch(type).findViewById(id)).isChecked();
	}

	@Test
	public void sharesTheArticleThroughThePage() {
		signIn("小明");
		SettingAbout page = page(true);
		page.findViewById(R.id.ctb_ib_right).performClick();
		// The share button calls a script function in the page rather than starting a share
		// intent; the call is checked verbatim.
		assertEquals("javascript:android_client_share(1,0,1)", shadowOf(web(page)).getLastLoadedUrl());
	}

	@Test
	public void passesThePickedFileToTheWebForm() {
		DiscoveryTest.mediaStore();
		SettingAbout page = page(false);
		Uri[][] got = {null};
		// Fires the page's file-chooser callback directly; the lambda stores the Uri array handed
		// back to the web form, and the one-element array lets it write from inside the lambda.
		shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), v -> got[0] = v, null);
		Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
		Uri photo = Uri.parse("content://media/external/images/1");
		// Returning RESULT_OK with the photo as data must deliver that Uri as the first element of
		// the callback's array.
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, got[0][0]);
	}

	@Test
	public void sendsFeedback() {
		userCenter().findViewById(R.id.txt_user_center_yijianfankui).performClick();
		SettingFanKuiActivity form = next(SettingFanKuiActivity.class);
		((EditText) form.findViewById(R.id.et_setting_fan_kui_content)).setText("希望多些亲子活动");
		form.findViewById(R.id.btn_setting_fan_kui_send).performClick();
		waitUntil(form::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The submitted text is checked in the first row of the backend's feedback table.
		assertEquals("希望多些亲子活动", BackendServer.table("feedback").get(0).get("content"));
	}

	@Test
	public void showsMyFavourites() {
		userCenter().findViewById(R.id.txt_user_center_collect).performClick();
		CollectActivity collect = next(CollectActivity.class);
		ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertTrue(text(list), text(list).contains("花城亲子乐园"));
	}

	@Test
	public void sharesTheApp() {
		userCenter().findViewById(R.id.txt_user_center_share).performClick();
		// The app share goes through a chooser, so the real share intent sits in the chooser's
		// EXTRA_INTENT.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(ConstData.Share_Content + "\n" + ConstData.ShareUrl + "i/1.htm", share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.getStringExtra("imageUrl").contains("ewm.htm%3fapp_id%3d1%26"));
		// Compared as float because the share intent carries the latitude as a float extra.
		assertEquals((float) BaseApplication.getInstance().getMapModel().getLatitude(), share.getFloatExtra("latitude", 0), 0);
	}

	@Test
	public void editsMyProfile() {
		userCenter().findViewById(R.id.iv_user_center_headerImg).performClick();
		UserInfoUpdateActivity edit = next(UserInfoUpdateActivity.class);
		((EditText) edit.findViewById(R.id.et_user_info_update_sign)).setText("新签名");
		edit.findViewById(R.id.btn_user_info_update_save).performClick();
		waitUntil(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新签名", BackendServer.table("users").get(0).get("sign"));
	}

	@Test
	public void logsOutAndForgetsTheAccount() {
		platform();
		View me = userCenter();
		Activity main = (Activity) me.getContext();
		// Waits until sign-in data is stored under the key user in user_info, so the later check
		// proves that logout removed it.
		waitUntil(() -> main.getSharedPreferences("user_info", Activity.MODE_PRIVATE).contains("user"));
		assertEquals("user_1", JPushInterface.getAlias());
		me.findViewById(R.id.btn_user_center_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("注销后无法收到最新优惠、本地热点信息，是否退出？", ((TextView) dialog.findViewById(R.id.mad_txt_message)).getText());
		// Confirming clears the in-memory account, the stored user and the push alias, removes the
		// fake platform account once, finishes main and opens the login screen without
		// isMainComing.
		dialog.findViewById(R.id.mad_btn_confirm).performClick();
		assertNull(BaseApplication.getInstance().getUserAccount());
		assertFalse(main.getSharedPreferences("user_info", Activity.MODE_PRIVATE).contains("user"));
		assertEquals("", JPushInterface.getAlias());
		assertEquals(1, removed.size());
		assertTrue(main.isFinishing());
		assertFalse(next(AuthLoginActivity.class).getIntent().hasExtra("isMainComing"));
	}

	@Test
	public void clearsTheImageCache() throws Exception {
		// Files are placed both in the image cache folder and in the save path; clearing must
		// delete both.
		File picture = new File(FileUtil.getRootPath() + "images/infor/a.png");
		picture.getParentFile().mkdirs();
		picture.createNewFile();
		File saved = new File(ConstData.SAVEPATH, "b.jpg");
		saved.createNewFile();
		launch(SettingSystemNewActivity.class).findViewById(R.id.rl_setting_system_imageClear).performClick();
		waitUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(picture.exists() || saved.exists());
	}

	@Test
	public void saysTheAppIsUpToDateWhenAsked() {
		launch(SettingSystemNewActivity.class).findViewById(R.id.ll_system_setting_update).performClick();
		waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void updateCheckAtStartStaysSilent() {
		MainActivity main = launch(MainActivity.class);
		// Waiting for the loading view to hide gives the automatic update check at start time to
		// run; unlike the manual check, it must show neither the toast nor a dialog.
		waitUntil(() -> main.findViewById(R.id.view_index_load).getVisibility() == View.GONE);
		assertFalse(ShadowToast.showedToast("已是最新版本"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void opensNotificationSettings() {
		launch(SettingSystemNewActivity.class).findViewById(R.id.ll_system_setting_notify).performClick();
		SettingNotifyActivity notify = next(SettingNotifyActivity.class);
		assertTrue(((CheckedTextView) notify.findViewById(R.id.ctv_setting_notify_messagePush)).isChecked());
	}

	@Test
	public void clearsThirdPartyAuthorisations() {
		platform();
		launch(SettingSystemNewActivity.class).findViewById(R.id.ll_system_setting_clearquanxian).performClick();
		assertEquals(1, removed.size());
		assertEquals("清除授权成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void opensTheActivityConfirmationPage() {
		signIn("小明");
		launch(SettingSystemNewActivity.class).findViewById(R.id.ll_system_setting_preferential).performClick();
		Intent page = nextStarted();
		assertEquals("确认活动", page.getStringExtra("title"));
		String url = page.getStringExtra("url");
		// The address must carry app id 1 and the signed-in user's id 1.
		assertTrue(url, url.startsWith("https://app.appvendor.example/SmsManage/apply.aspx?app_id=1&") && url.contains("&user_id=1&"));
	}

	@Test
	public void storesTheWifiOnlySwitch() {
		assertTrue(switchedAndReread(SettingSystemActivity.class, R.id.ctv_setting_system_imageLoadMode));
	}

	@Test
	public void storesThePushSwitch() {
		assertFalse(switchedAndReread(SettingNotifyActivity.class, R.id.ctv_setting_notify_messagePush));
	}

	@Test
	public void opensTheQrScanner() {
		userCenter().findViewById(R.id.txt_user_center_saoyisao).performClick();
		next(CaptureActivity.class);
		// The discovery tab is a second entry point to the same scanner.
		DiscoveryTest.discovery().findViewById(R.id.tv_discovery_saoyisao).performClick();
		next(CaptureActivity.class);
	}
}
