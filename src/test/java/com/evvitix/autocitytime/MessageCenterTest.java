/*
 * Tests the message centre screen and the discussion lists it opens, driving real activities under
 * Robolectric against the shared backend fixture. The helpers chain together: fragment finds the
 * centre's list fragment, rows refreshes it and waits for an expected row count, and tap clicks a
 * row and returns the intent it started. Each test reads started intents in order, so each tap
 * consumes one. Other tests re-attach the fragment, leave a discussion page mid-load, rebind a
 * recycled adapter row, and check that the system-message badge clears after a visit.
 */
package com.evvitix.autocitytime;

import static com.evvitix.autocitytime.PeopleChatTest.app;
import static com.evvitix.autocitytime.PeopleChatTest.started;
import static com.evvitix.autocitytime.PeopleChatTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.autocitytime.common.model.MessageCenterBean;
import com.evvitix.autocitytime.common.model.ShareMessage;
import com.evvitix.autocitytime.setting.activity.MessageCenterNewActivity;
import com.evvitix.autocitytime.setting.fragment.MessageCenterFragment;
import com.evvitix.autocitytime.timeflow.activity.DiscussActivity;
import com.evvitix.autocitytime.timeflow.activity.SixinActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowDetailsActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowUserActivity;
import com.evvitix.autocitytime.timeflow.adapter.MessageCommonAdapter;
import com.evvitix.citytest.R;

/** The message centre and the message lists it opens. */
public class MessageCenterTest extends AppTest {

	static MessageCenterFragment fragment(MessageCenterNewActivity centre) {
		// Assumes the centre's first fragment is the message centre fragment; any other first
		// fragment gives a ClassCastException, and an empty list gives an
		// IndexOutOfBoundsException.
		return (MessageCenterFragment) centre.getSupportFragmentManager().getFragments().get(0);
	}

	static ListView rows(MessageCenterNewActivity centre, int count) {
		// Refreshes before waiting, then checks the adapter count and also at least one laid-out
		// child, because callers read rows through getChildAt.
		fragment(centre).onRefresh();
		ListView list = (ListView) centre.findViewById(R.id.lv_message_center);
		waitUntil(() -> list.getAdapter().getCount() == count && list.getChildCount() > 0);
		// Settles once more after the wait so queued UI work finishes before the count is asserted
		// and the list is returned.
		settle();
		assertEquals(count, list.getAdapter().getCount());
		return list;
	}

	static Intent tap(ListView list, int position) {
		// getChildAt indexes visible children, so position doubles as the child index only while
		// the first visible position is 0; the row id passed is the position too.
		list.performItemClick(list.getChildAt(position), position, position);
		return nextStarted();
	}

	@Test
	public void messageCentreListsKindsAndTalksAndOpensThem() {
		signIn("小明");
		MessageCenterNewActivity centre = launch(MessageCenterNewActivity.class);
		// Signed in as this user, the centre shows six rows: the four message kinds at 0 to 3,
		// then two chat rows.
		ListView list = rows(centre, 6);
		assertTrue(texts(centre.getWindow().getDecorView()).containsAll(Arrays.asList("消息中心", "系统消息", "赞", "评论", "@我的", "阿强")));
		assertEquals("谢谢！", ((TextView) list.getChildAt(4).findViewById(R.id.txt_message_center_content)).getText().toString());
		// The chat row at 4 shows its last message and an unread badge.
		assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.tv_message_center_red).getVisibility());
		String[] tags = { "系统消息", "赞", "评论", "@我的" };
		// Each kind row opens DiscussActivity with a tag equal to that row's title.
		for (int i = 0; i < 4; i++) {
			Intent intent = tap(list, i);
			started(DiscussActivity.class, intent);
			assertEquals(tags[i], intent.getStringExtra("tag"));
		}
		Intent talk = tap(list, 5);
		started(SixinActivity.class, talk);
		// The last row opens a private chat with user 2, passed as an int extra along with the
		// name.
		assertEquals(2, talk.getIntExtra("user_id", 0));
		assertEquals("小红", talk.getStringExtra("user_name"));
		centre.findViewById(R.id.ctb_btn_back).performClick();
		assertTrue(centre.isFinishing());
	}

	@Test
	public void viewMadeAgainShowsEachRowOnce() {
		signIn("小明");
		MessageCenterNewActivity centre = launch(MessageCenterNewActivity.class);
		MessageCenterFragment fragment = fragment(centre);
		// Waits for the loading view to hide instead of calling rows, so no extra refresh happens
		// before the count check.
		waitUntil(() -> fragment.getView().findViewById(R.id.linner_common_loading).getVisibility() == View.GONE);
		assertEquals(6, ((ListView) centre.findViewById(R.id.lv_message_center)).getAdapter().getCount());
		// commitNow runs the detach and attach at once, which rebuilds the fragment's view; the
		// second count check requires the reload to replace rows rather than append to the six
		// already shown.
		centre.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
		centre.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
		waitUntil(() -> fragment.getView().findViewById(R.id.linner_common_loading).getVisibility() == View.GONE);
		assertEquals(6, ((ListView) centre.findViewById(R.id.lv_message_center)).getAdapter().getCount());
	}

	@Test
	public void commentsOnMyPostsOpenPostAndCommenter() {
		signIn("小明");
		DiscussActivity discuss = launch(DiscussActivity.class, new Intent(app(), DiscussActivity.class).putExtra("tag", "评论"));
		ListView list = (ListView) discuss.findViewById(R.id.pull_most_new_listView);
		// More than five items must be loaded, and at least two children laid out, so that
		// position 1 has a view.
		waitUntil(() -> list.getAdapter().getCount() > 5 && list.getChildCount() > 1);
		// Converts adapter position 1 to a child index by subtracting the first visible position.
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertTrue(texts(row).containsAll(Arrays.asList("小红", "回复@小明:带上我", "周末和 @阿强 去喝早茶 #美食#")));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_review).getVisibility());
		// The share area inside the row opens the commented post (share 7). A click on the row as
		// a whole opens the commenter's profile instead.
		row.findViewById(R.id.rl_share).performClick();
		Intent post = nextStarted();
		started(TimeFlowDetailsActivity.class, post);
		assertEquals(7, post.getIntExtra("share_id", 0));
		list.performItemClick(row, 1, 1);
		Intent user = nextStarted();
		started(TimeFlowUserActivity.class, user);
		assertEquals("小红", user.getStringExtra("diminutive"));
	}

	@Test
	public void leavingWhileAnEarlierPageLoads() {
		signIn("小明");
		// Built through a controller so the test can drive pause, stop and destroy itself.
		ActivityController<DiscussActivity> controller = Robolectric.buildActivity(DiscussActivity.class,
				new Intent(app(), DiscussActivity.class).putExtra("tag", "评论")).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.pull_most_new_listView);
		waitUntil(() -> list.getAdapter().getCount() > 5);
		// A load-more and a refresh are started and the activity is destroyed straight after.
		// settle then lets their callbacks run on a dead activity, and the test passes if nothing
		// throws.
		controller.get().onLoadMore();
		controller.get().onRefresh();
		controller.pause().stop().destroy();
		settle();
	}

	@Test
	public void recycledMessageRowDropsTheOldPostText() {
		ShareMessage text = new ShareMessage();
		text.setContent("周末去喝早茶");
		ShareMessage photo = new ShareMessage();
		photo.setImg_url("http://127.0.0.1:8090/img/p1_small.png");
		// One message has text only and the other has a photo only, so the second has no content
		// to overwrite the first's.
		MessageCommonAdapter adapter = new MessageCommonAdapter(app(), Arrays.asList(text, photo), "评论", null);
		// The row built for position 0 is passed as convertView for position 1, so binding the
		// photo must clear the text left from the first message.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_timeflow_content)).getText().toString());
	}

	@Test
	public void systemRowListsOwnSystemMessagesAndClearsItsBadge() {
		signIn("小红");
		ActivityController<MessageCenterNewActivity> controller = Robolectric.buildActivity(MessageCenterNewActivity.class).setup();
		// Signed in as this user, the centre holds five rows.
		ListView list = rows(controller.get(), 5);
		MessageCenterBean system = (MessageCenterBean) list.getAdapter().getItem(0);
		// The test treats flag 11 as the mark of the system row at position 0.
		assertEquals(11, system.getFlag());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_message_center_red).getVisibility());
		DiscussActivity discuss = launch(DiscussActivity.class, tap(list, 0));
		View messages = discuss.findViewById(R.id.pull_most_new_listView);
		waitUntil(() -> texts(messages).contains("欢迎使用城市时光"));
		// The discussion lists this user's own system message and not the other one in the
		// fixture.
		assertFalse(texts(messages).contains("积分到账"));
		// Pausing and resuming the centre is enough to hide the badge before any refresh.
		controller.pause().resume();
		waitUntil(() -> list.getChildAt(0).findViewById(R.id.tv_message_center_red).getVisibility() == View.GONE);
		fragment(controller.get()).onRefresh();
		// Waits for a different bean object at position 0, which shows the refresh replaced the
		// item; its total is then 0.
		waitUntil(() -> list.getAdapter().getItem(0) != system);
		assertEquals(0, ((MessageCenterBean) list.getAdapter().getItem(0)).getTotal());
	}
}
