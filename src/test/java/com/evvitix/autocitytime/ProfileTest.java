/*
 * Drives the other-user profile screen against the test backend through four helpers. profile
 * launches the screen and blocks until the requested name is shown; text and string read views and
 * resources; follow clicks the follow button and waits for its label to change; rows pulls post
 * ids or user names out of a list adapter. Every test signs in first, because follow state and
 * counters are shown relative to the signed-in account. Counter checks after a follow or unfollow
 * open a fresh profile, so the numbers come from a new fetch rather than from the screen that was
 * clicked.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.autocitytime.common.model.HotmanModel;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.timeflow.activity.AttentionListActivity;
import com.evvitix.autocitytime.timeflow.activity.MyTimeFlowActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowUserActivity;
import com.evvitix.citytest.R;

/** A user's profile, follow and unfollow, the user's posts and liked posts, whom the user follows. */
public class ProfileTest extends AppTest {

	/**
	 * The name is always sent, while a positive id also adds user_id (as a string) and titleName,
	 * so passing 0 exercises lookup by name alone. The method returns only once the name view
	 * shows the requested name, which means the profile request has completed.
	 */
	static TimeFlowUserActivity profile(String name, int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeFlowUserActivity.class).putExtra("diminutive", name);
		if (id > 0) {
			intent.putExtra("user_id", "" + id).putExtra("titleName", name);
		}
		TimeFlowUserActivity a = launch(TimeFlowUserActivity.class, intent);
		waitUntil(() -> name.equals(text(a, R.id.txt_user_center_user_name)));
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * expected is a string resource id, and the wait passes once the button label equals that
	 * resource. The caller therefore states the label the click should lead to, for example is_add
	 * after following a user.
	 */
	static void follow(TimeFlowUserActivity a, int expected) {
		Button button = a.findViewById(R.id.btn_add_guanzhu);
		button.performClick();
		waitUntil(() -> string(expected).equals(button.getText().toString()));
	}

	/**
	 * Waits for a non-empty adapter, then maps each item to its share id for posts or its user
	 * name for people. Items of any other type become null and are removed, so the result holds
	 * only those two kinds, in adapter order.
	 */
	static List<Object> rows(Activity a, int list) {
		ListView view = a.findViewById(list);
		waitUntil(() -> view.getAdapter() != null && !view.getAdapter().isEmpty());
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			rows.add(item instanceof ShareListBean ? ((ShareListBean) item).getShare_id() : item instanceof HotmanModel ? ((HotmanModel) item).getUser_name() : null);
		}
		rows.removeIf(Objects::isNull);
		return rows;
	}

	@Test
	public void showsProfile() {
		signIn("小明");
		TimeFlowUserActivity a = profile("小红", 2);
		assertEquals("吃货一枚，到处找好吃的", text(a, R.id.txt_user_center_user_summary));
		assertEquals("3", text(a, R.id.txt_user_center_timeflow_number));
		assertEquals("2", text(a, R.id.txt_user_center_follow_number));
		assertEquals("2", text(a, R.id.txt_user_center_fensi_number));
		assertEquals("2", text(a, R.id.txt_user_center_zan_number));
		assertEquals(string(R.string.huxiang_add), text(a, R.id.btn_add_guanzhu));
		// Share ids of this user's posts, in the adapter's order.
		assertEquals("[9, 6, 1]", rows(a, R.id.lv_time_flow_user_liu).toString());
	}

	@Test
	public void unknownNameShowsError() {
		signIn("小明");
		TimeFlowUserActivity a = launch(TimeFlowUserActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TimeFlowUserActivity.class).putExtra("diminutive", "无名氏"));
		waitUntil(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.btn_add_guanzhu).getVisibility());
	}

	@Test
	public void followsThenUnfollowsAndCountsChange() {
		signIn("阿强");
		TimeFlowUserActivity a = profile("丽丽", 4);
		// Before following, the button shows the plain follow label; one click switches it to
		// is_add and a second click (below) switches it back, so the button toggles.
		assertEquals(string(R.string.no_add_women), text(a, R.id.btn_add_guanzhu));
		follow(a, R.string.is_add);
		// Fresh profiles re-fetch the counts: the followed user's follower count and the signed-in
		// user's following count each rise by one, then drop back after the unfollow.
		assertEquals("2", text(profile("丽丽", 4), R.id.txt_user_center_fensi_number));
		assertEquals("2", text(profile("阿强", 3), R.id.txt_user_center_follow_number));
		follow(a, R.string.no_add_women);
		assertEquals("1", text(profile("丽丽", 4), R.id.txt_user_center_fensi_number));
		assertEquals("1", text(profile("阿强", 3), R.id.txt_user_center_follow_number));
	}

	@Test
	public void followsBackAndNotSelf() {
		signIn("阿强");
		// Following a user who already follows the signed-in account gives the mutual label
		// huxiang_add instead of is_add.
		follow(profile("小明", 1), R.string.huxiang_add);
		// Clicking follow on one's own profile only produces the toast checked on the next line.
		profile("阿强", 3).findViewById(R.id.btn_add_guanzhu).performClick();
		waitUntil(() -> "亲，你不能关注自己哦".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reportAndFollowTappedBeforeTheProfileLoadsDoNothing() throws Exception {
		signIn("阿强");
		// The latch-held task occupies the AsyncTask executor, so the profile request queued after
		// it cannot run until countDown, and the clicks below happen while the profile is still
		// unloaded.
		CountDownLatch held = new CountDownLatch(1);
		AsyncTask.execute(() -> { // the profile request waits behind this
			try {
				held.await();
			} catch (InterruptedException e) {
			}
		});
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Crashes on any thread are collected rather than lost, so the assertion below can report
		// them; the previous handler is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			TimeFlowUserActivity a = launch(TimeFlowUserActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), TimeFlowUserActivity.class).putExtra("diminutive", "丽丽"));
			a.findViewById(R.id.btn_jubao).performClick();
			a.findViewById(R.id.btn_add_guanzhu).performClick();
			// Releases the request, then sleeps to give a background crash time to surface before
			// asserting that none happened and that no screen was started.
			held.countDown();
			Thread.sleep(500);
			assertEquals("[]", crashes.toString());
			assertNull(nextStarted());
			waitUntil(() -> "丽丽".equals(text(a, R.id.txt_user_center_user_name)));
			assertEquals(string(R.string.no_add_women), text(a, R.id.btn_add_guanzhu));
		} finally {
			// Frees the blocked executor thread even if an assertion failed earlier; counting down
			// a latch already at zero has no effect.
			held.countDown();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void listsPostsAndLikedPostsOfThatUser() {
		signIn("小明");
		// Id 0 puts only the name in the intent, so the screen must resolve the user by name
		// before its counters can lead on to the lists.
		TimeFlowUserActivity a = profile("小红", 0);
		a.findViewById(R.id.ll_user_center_timeflow_number).performClick();
		MyTimeFlowActivity posts = launch(MyTimeFlowActivity.class, nextStarted());
		assertEquals("时光流", ((CommonTitleBar) posts.findViewById(R.id.view_titleber)).getTitleView().getText().toString());
		assertEquals("[9, 6, 1]", rows(posts, R.id.lv_time_flow_my).toString());
		a.findViewById(R.id.ll_user_center_zan_number).performClick();
		Intent liked = nextStarted();
		// The liked-posts intent carries the user's numeric id as an int, 2 here, even though the
		// profile was opened by name.
		assertEquals(2, liked.getIntExtra("user_id", 0));
		MyTimeFlowActivity likes = launch(MyTimeFlowActivity.class, liked);
		assertEquals("赞过时光流", ((CommonTitleBar) likes.findViewById(R.id.view_titleber)).getTitleView().getText().toString());
		assertEquals("[7, 3]", rows(likes, R.id.lv_time_flow_my).toString());
	}

	@Test
	public void listsWhomUserFollows() {
		signIn("小红");
		profile("小明", 1).findViewById(R.id.ll_user_center_follow_number).performClick();
		Intent intent = nextStarted();
		// The following list is keyed by the uId extra, which holds the viewed user's id, 1 here.
		assertEquals(1, intent.getIntExtra("uId", 0));
		assertEquals("[阿强, 小红]", rows(launch(AttentionListActivity.class, intent), R.id.lv_people_list).toString());
	}
}
