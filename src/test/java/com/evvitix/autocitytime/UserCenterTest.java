/*
 * Covers the signed-in user's own center tab and the pages it leads to, the SettingAbout web page
 * screen, and sign-in. mine signs in with score 0, opens the tab and waits for the points text to
 * read 120, so tests start after the counters have been fetched from the server. The resulting
 * MainActivity is kept in main so that activity results can be delivered back to it. Helpers from
 * PeopleChatTest check started screens and gather texts.
 */
package com.evvitix.autocitytime;

import static com.evvitix.autocitytime.PeopleChatTest.app;
import static com.evvitix.autocitytime.PeopleChatTest.started;
import static com.evvitix.autocitytime.PeopleChatTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.JsObj;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.IntegratedWebView;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.activity.MessageCenterNewActivity;
import com.evvitix.autocitytime.setting.activity.SettingAbout;
import com.evvitix.autocitytime.timeflow.activity.AddFriendActivity;
import com.evvitix.autocitytime.timeflow.activity.MyFansListActivity;
import com.evvitix.citytest.R;

/** My profile and counters, change city, points pages, about the app, web pages; sign-in. */
public class UserCenterTest extends AppTest {

	/**
	 * Set by mine; the city-change test delivers the picker's result to this activity.
	 */
	private MainActivity main;

	View mine() {
		// The score is set to 0 locally, so seeing 120 proves the value came from a fresh fetch.
		signIn("小明").setScore(0);
		main = launch(MainActivity.class);
		main.findViewById(R.id.main_more).performClick();
		// Index 4 of main's fragments is the user-center tab opened by main_more.
		View mine = main.fragments.get(4).getView();
		waitUntil(() -> "120".contentEquals(text(mine, R.id.txt_user_center_user_jifen)));
		return mine;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static ShadowWebView web(SettingAbout page) {
		return shadowOf(((IntegratedWebView) page.findViewById(R.id.wv_setting_about_content)).getWb());
	}

	@Test
	public void myProfileShowsFreshCountersAndLeadsOn() {
		View mine = mine();
		int[] ids = { R.id.txt_user_center_user_name, R.id.txt_user_center_timeflow_number, R.id.txt_user_center_follow_number,
				R.id.txt_user_center_fensi_number, R.id.txt_user_center_zan_number, R.id.txt_user_center_notify_number };
		String shown = "";
		for (int id : ids) {
			shown += text(mine, id) + " ";
		}
		// In order: name, posts, following, followers, likes and notifications.
		assertEquals("小明 2 2 3 2 18 ", shown);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.little_red).getVisibility());
		ids = new int[] { R.id.ll_user_center_fensi_number, R.id.ll_user_center_notify, R.id.txt_user_center_yaoqing };
		Class<?>[] screens = { MyFansListActivity.class, MessageCenterNewActivity.class, AddFriendActivity.class };
		for (int i = 0; i < 3; i++) {
			mine.findViewById(ids[i]).performClick();
			Intent intent = nextStarted();
			started(screens[i], intent);
			// Only the followers screen gets the user's id 1 as uId; the notification and invite
			// screens leave it unset, so the default 0 comes back.
			assertEquals(i == 0 ? 1 : 0, intent.getIntExtra("uId", 0));
		}
	}

	@Test
	public void cityChangeSetsAppIdAndReloadsHomePage() {
		mine().findViewById(R.id.txt_user_center_changercity).performClick();
		Intent intent = nextStarted();
		started(ChangeCityActivity.class, intent);
		// Opened from the center, the picker shows a back button and must not start MainActivity
		// itself; it returns its choice as a result instead.
		assertTrue(intent.getBooleanExtra("isShowBack", false) && !intent.getBooleanExtra("isStartMainActivity", true));
		ChangeCityActivity change = launch(ChangeCityActivity.class, intent);
		ListView cities = (ListView) change.findViewById(R.id.lv_change_city);
		waitUntil(() -> cities.getChildCount() == 3);
		assertEquals("[广州, 深圳, 佛山]", texts(cities).toString());
		// Position 1 is the second city, whose cityAppId is 2.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		assertTrue(change.isFinishing());
		Intent result = shadowOf(change).getResultIntent();
		assertEquals(2, result.getIntExtra("cityAppId", 0));
		// Delivering the result to main sets both APP_ID and APP_ID_FINAL to 2. The home page then
		// reloads for that city: the new city's items appear and the first city's do not.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, result);
		assertEquals(2, ConstData.APP_ID);
		assertEquals(2, ConstData.APP_ID_FINAL);
		main.findViewById(R.id.main_index).performClick();
		View home = main.findViewById(R.id.vp_main);
		waitUntil(() -> texts(home).contains("帝王蟹套餐"));
		assertTrue(texts(home).contains("深圳时光"));
		assertFalse(texts(home).contains("招牌烧鹅饭"));
	}

	@Test
	public void pointsPagesOpenWithTheirAddresses() {
		View mine = mine();
		int[] ids = { R.id.txt_user_center_user_how_jifen, R.id.txt_user_center_xuanshang, R.id.txt_user_center_shangcheng };
		// Each entry is title and address joined by a space; startsWith leaves room for trailing
		// parameters such as the device id.
		String[] pages = { "如何获得积分 http://app.vendor.example/common/jifen.aspx", "悬赏任务 https://app.vendor.example/common/mytask.aspx?user_id=1&imei=",
				"积分商城 https://shop.vendor.example/PointsShop/PointList.html?user_id=1&app_id=1" };
		for (int i = 0; i < 3; i++) {
			mine.findViewById(ids[i]).performClick();
			Intent intent = nextStarted();
			started(SettingAbout.class, intent);
			assertTrue((intent.getStringExtra("title") + " " + intent.getStringExtra("url")).startsWith(pages[i]));
		}
	}

	@Test
	public void aboutLoadsTheAppPage() {
		mine().findViewById(R.id.txt_user_center_about).performClick();
		Intent intent = nextStarted();
		// About opens without extras; the screen supplies its own title and address.
		assertNull(intent.getExtras());
		SettingAbout about = launch(SettingAbout.class, intent);
		assertTrue(texts(about.findViewById(R.id.view_titleber)).contains(about.getString(R.string.setting_about)));
		assertTrue(web(about).getLastLoadedUrl().startsWith(ConstData.ShareUrl + "aboutApp.aspx?id=0&type=1&version="));
	}

	@Test
	public void webPageLoadsWrappedAddressRefreshesAndShowsOffline() throws Exception {
		signIn("小明");
		String url = "http://app.vendor.example/common/jifen.aspx";
		Intent intent = new Intent(app(), SettingAbout.class).putExtra("title", "如何获得积分").putExtra("url", url);
		SettingAbout page = launch(SettingAbout.class, intent);
		String loaded = web(page).getLastLoadedUrl();
		// The given address is URL-encoded into a wrapper page, followed by app id, id, imei,
		// client type, user id and token.
		assertTrue(loaded.startsWith("https://app.appvendor.example/common/url.aspx?url=" + URLEncoder.encode(url, "UTF-8") + "&app_id= 1&id= 0&imei="));
		assertTrue(loaded.endsWith("&client_type=1&user_id=1&token=" + ConstData.TOKEN));
		// Scripts in the page reach a JsObj under the name android.
		assertTrue(web(page).getJavascriptInterface("android") instanceof JsObj);
		page.findViewById(R.id.btnRefresh).performClick();
		// The first refresh reloads once. After onPageStarted marks a load in progress, a second
		// refresh does not reload, and the button keeps the refresh drawable.
		assertEquals(1, web(page).getReloadInvocations());
		WebView wb = ((IntegratedWebView) page.findViewById(R.id.wv_setting_about_content)).getWb();
		web(page).getWebViewClient().onPageStarted(wb, url, null);
		page.findViewById(R.id.btnRefresh).performClick();
		assertEquals(1, web(page).getReloadInvocations());
		assertEquals(R.drawable.webview_refresh, shadowOf(page.findViewById(R.id.btnRefresh).getBackground()).getCreatedFromResId());
		// With no active network, a new page shows the rl_load overlay and loads no address.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SettingAbout offline = launch(SettingAbout.class, intent);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.rl_load).getVisibility());
		assertNull(web(offline).getLastLoadedUrl());
	}

	@Test
	public void signInFromAnotherTabThenPointsPageCarriesTheUser() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.main_news).performClick();
		main.findViewById(R.id.main_more).performClick();
		started(AuthLoginActivity.class, nextStarted());
		signIn("小明");
		// The replaced executor drops every AsyncTask, so nothing fetched on resume can run. The
		// user id in the address must therefore come from the account set by signIn when the tab
		// is shown again.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		controller.pause().resume();
		main.findViewById(R.id.main_more).performClick();
		main.fragments.get(4).getView().findViewById(R.id.txt_user_center_xuanshang).performClick();
		assertTrue(nextStarted().getStringExtra("url").contains("?user_id=1&"));
	}

	@Test
	public void backKeyGoesBackInThePageBeforeLeaving() {
		Intent intent = new Intent(app(), SettingAbout.class).putExtra("url", "http://app.vendor.example/a.aspx").putExtra("isJpush", true);
		SettingAbout page = launch(SettingAbout.class, intent);
		// With two history entries, the first back press goes back inside the page and is
		// consumed. The second one finishes the screen, and because isJpush is set, leaving starts
		// MainActivity.
		web(page).pushEntryToHistory("http://app.vendor.example/a.aspx");
		web(page).pushEntryToHistory("http://app.vendor.example/b.aspx");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, web(page).getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(page.isFinishing());
		started(MainActivity.class, nextStarted());
	}

	/**
	 * Fills both fields and submits on the given screen, so repeated calls reuse the same form.
	 */
	static void logIn(AuthLoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_auth_login_name)).setText(name);
		((EditText) login.findViewById(R.id.et_auth_login_password)).setText(password);
		login.findViewById(R.id.btn_auth_login).performClick();
	}

	@Test
	public void signInRefusesBadInputStoresAccountAndLeadsOn() {
		AuthLoginActivity login = launch(AuthLoginActivity.class, new Intent(app(), AuthLoginActivity.class).putExtra("isMainComing", true));
		logIn(login, "小明", "");
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		logIn(login, " ", "123456");
		// A whitespace-only name also counts as missing and shows a toast, so two toasts have been
		// shown in total.
		assertEquals(2, ShadowToast.shownToastCount());
		logIn(login, "小明", "654321");
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(SystemUtil.isUserLogin() || login.isFinishing());
		logIn(login, "小明", "123456");
		waitUntil(login::isFinishing);
		// Opened with isMainComing, a successful sign-in just finishes and starts no other screen.
		assertNull(nextStarted());
		BaseApplication.getInstance().setUserAccount(null);
		AuthLoginActivity again = launch(AuthLoginActivity.class);
		// readUserInfo restores the account stored by the previous sign-in (id 1) after the
		// in-memory account was cleared.
		again.readUserInfo();
		assertEquals(1, BaseApplication.getInstance().getUserAccount().getuId());
		// Signing in as another user on a screen opened without isMainComing starts MainActivity
		// and replaces the account with id 5.
		logIn(again, "大伟", "654321");
		waitUntil(again::isFinishing);
		started(MainActivity.class, nextStarted());
		assertEquals(5, BaseApplication.getInstance().getUserAccount().getuId());
	}
}
