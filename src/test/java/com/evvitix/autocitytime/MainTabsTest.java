/*
 * Tests for MainActivity's bottom tabs, daily login points, the push red dot, the two-press back
 * exit, and the way back from screens opened with the isJpush extra. main() launches the screen
 * and waits until the loading overlay is gone, and score() reads a user's score from the
 * BackendServer users table. push() sends the message broadcast and settles so the receiver has
 * run before a test checks the dot. back() sends a back key-down straight to onKeyDown.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.evvitix.autocitytime.brand.activity.BrandDetailedActivity;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.timeflow.activity.DiscussActivity;
import com.evvitix.citytest.R;

/** The main screen's tabs, login points, red dot, back key, and the way back from a push screen. */
public class MainTabsTest extends AppTest {

	static MainActivity main() {
		MainActivity main = launch(MainActivity.class);
		View load = main.findViewById(R.id.view_index_load);
		waitUntil(() -> load.getVisibility() == View.GONE);
		return main;
	}

	static int icon(MainActivity main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int color(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	static int score(int uId) {
		for (Map<String, Object> u : BackendServer.table("users")) {
			if (((Number) u.get("uId")).intValue() == uId) {
				// A user with no score counts as 0.
				return u.get("score") == null ? 0 : ((Number) u.get("score")).intValue();
			}
		}
		throw new AssertionError(uId);
	}

	static void push() {
		// The action must match the one the main screen listens for, or the dot never changes.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.evvitix.autocitytime.SHOW_MESSAGE"));
		settle();
	}

	static boolean back(MainActivity main) {
		return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void switchesTabsAndAsksSignInForMine() {
		MainActivity main = main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
		// White marks the selected tab's label and the grey colour the others.
		int white = main.getResources().getColor(R.color.white);
		int grey = main.getResources().getColor(R.color.huifu_color);
		main.findViewById(R.id.main_brand).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.icon_2_xuanzhong, icon(main, R.id.ib_brand));
		assertEquals(R.drawable.icon_1_n, icon(main, R.id.ib_index));
		assertEquals(white, color(main, R.id.txt_brand));
		assertEquals(grey, color(main, R.id.txt_index));
		main.findViewById(R.id.main_more).performClick();
		Intent login = nextStarted();
		assertEquals(AuthLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isMainComing", false));
		// Signed out, the mine tab starts sign-in with isMainComing and the pager stays on the
		// brand tab.
		assertEquals(1, pager.getCurrentItem());
		signIn("小明");
		main.findViewById(R.id.main_more).performClick();
		// Once signed in, the same click moves to page 4 and highlights the mine tab.
		assertEquals(4, pager.getCurrentItem());
		assertEquals(R.drawable.icon_5_xuanzhong, icon(main, R.id.ib_more));
		assertEquals(white, color(main, R.id.txt_more));
		assertEquals(grey, color(main, R.id.txt_brand));
		// Lets work started by the mine page finish before the test ends.
		settle();
	}

	@Test
	public void givesLoginPointsOnFirstStart() {
		UserAccount me = signIn("小明");
		// With isfirst set, starting the main screen claims login points: the dialog shows, the
		// flag is cleared and the score rises by 5.
		me.setIsfirst(true);
		int before = score(me.getuId());
		main();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("获得5积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(me.isIsfirst());
		assertEquals(before + 5, score(me.getuId()));
	}

	@Test
	public void givesNoPointsTwiceADay() {
		UserAccount me = signIn("小明");
		// Claiming directly first makes the main screen's claim the second one today: no dialog, a
		// toast, and the score stays unchanged.
		assertTrue(UserService.v4_Login_jifen(me.getuId()).Score > 0);
		int before = score(me.getuId());
		me.setIsfirst(true);
		main();
		waitUntil(() -> !me.isIsfirst());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowToast.showedToast("今天已经领过登录积分了，明天再来吧"));
		assertEquals(before, score(me.getuId()));
	}

	@Test
	public void showsRedDotOnPushMessage() {
		MainActivity main = main();
		// With message push off, a push leaves the dot hidden.
		BaseApplication.getInstance().getSettingSystem().setMessagePush(false);
		push();
		assertEquals(View.GONE, main.findViewById(R.id.little_red).getVisibility());
		BaseApplication.getInstance().getSettingSystem().setMessagePush(true);
		push();
		assertEquals(View.VISIBLE, main.findViewById(R.id.little_red).getVisibility());
	}

	@Test
	public void showsRedDotOnlyOnPushAndNotOnMine() {
		signIn("小明");
		MainActivity main = main();
		View dot = main.findViewById(R.id.little_red);
		main.findViewById(R.id.main_news).performClick();
		assertEquals(View.GONE, dot.getVisibility());
		// A push arrives while on the news tab and another on the mine tab; the dot stays hidden
		// after both.
		push();
		main.findViewById(R.id.main_more).performClick();
		assertEquals(View.GONE, dot.getVisibility());
		push();
		assertEquals(View.GONE, dot.getVisibility());
	}

	@Test
	public void leavesOnlyOnSecondBackWithinTwoSeconds() throws InterruptedException {
		MainActivity main = main();
		// Keys other than back are not consumed.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(back(main));
		// The first back press is consumed and only shows a toast.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Waits past the two-second window so the next press counts as a first press again and
		// shows a second toast.
		Thread.sleep(2100);
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		back(main);
		// A press within two seconds of the previous one finishes the screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void returnsIntoAppFromPushedScreens() {
		Intent store = new Intent(RuntimeEnvironment.getApplication(), BrandDetailedActivity.class);
		BrandDetailedActivity brand = launch(BrandDetailedActivity.class, store.putExtra("brandId", 1).putExtra("isJpush", true));
		waitUntil(() -> brand.findViewById(R.id.fl_load_view).getVisibility() == View.GONE);
		brand.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(brand.isFinishing());
		// Opened with isJpush, the brand screen's back key finishes it and starts MainActivity.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		signIn("小明");
		ConstData.IS_APP_RUNNING = true;
		Intent zan = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class);
		DiscussActivity discuss = launch(DiscussActivity.class, zan.putExtra("tag", "赞").putExtra("isJpush", true));
		settle();
		discuss.onBackPressed();
		assertTrue(discuss.isFinishing());
		// With the app flagged as running, backing out of the pushed discuss screen finishes it
		// without starting anything.
		assertNull(nextStarted());
	}
}
