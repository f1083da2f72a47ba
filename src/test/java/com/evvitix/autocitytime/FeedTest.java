/*
 * Tests for the time-flow feed, both inside MainActivity and with TimeFlowMainFragment hosted
 * alone (the older list), run against BackendServer's seeded shares. feed() launches the main
 * screen, switches to the time-flow tab and keeps the activity in main for delivering results
 * later; olderList() hosts the fragment in a bare BaseActivity. loaded() waits until the list
 * holds posts, and ids() turns the adapter's items into share ids, skipping header and footer
 * items. Several tests edit BackendServer tables before a list loads to build their cases, and
 * compare ids() with expected orders.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowDeliverActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowDetailsActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowMainActivity;
import com.evvitix.autocitytime.timeflow.activity.TopicPiazzaActivity;
import com.evvitix.autocitytime.timeflow.fragment.TimeFlowMainFragment;
import com.evvitix.citytest.R;

/** Time-flow feed, its filters and paging, tags, topics, the older list, publishing; like needs sign-in. */
public class FeedTest extends AppTest {

	/**
	 * Seeded share ids in the order an unfiltered list shows them, newest first; the older-list
	 * test confirms exactly these eight.
	 */
	static final List<Integer> ALL = Arrays.asList(8, 7, 6, 5, 4, 3, 2, 1);
	/**
	 * Set by feed(); used to receive activity results and as the context for the cache directory.
	 */
	private MainActivity main;

	@Test
	public void feedListsPostsAndAppendsTheNextPageAtTheEnd() {
		// Adds ids 101 to 103, so a first page of ten holds 103, 102, 101 and 8 down to 2, and
		// share 1 moves to the second page.
		addPosts(3);
		ListView list = feed();
		assertEquals(Arrays.asList(103, 102, 101, 8, 7, 6, 5, 4, 3, 2), ids(list));
		View row = row(list, 4);
		assertEquals("小明", text(row, R.id.txt_time_flow_username));
		// The two leading spaces are part of the rendered counts and address.
		assertEquals("  2个赞", text(row, R.id.txt_time_flow_item_howMuchZan));
		assertEquals("  2条评论", text(row, R.id.txt_time_flow_item_howMuchComment));
		assertEquals("  北京路潮流馆", text(row, R.id.txt_time_flow_item_address));
		list.setSelection(9);
		settle();
		// Robolectric delivers no scroll events by itself, so the idle state is sent to the list's
		// own listener after the last row is selected; at the end of the list this loads the next
		// page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> ids(list).size() == 11);
		// The next page is appended, not swapped in: share 1 becomes the eleventh item.
		assertEquals(1, (int) ids(list).get(10));
	}

	@Test
	public void switchingTheFeedShowsRecommendedFollowedAndCityPosts() {
		signIn("小明");
		ListView list = feed();
		View bar = bar(list);
		// Each filter shows its own subset in newest-first order; recommended gives 7, 5, 2, 1.
		pick(bar, R.id.btn_time_flow_popwin_tuijian, list, Arrays.asList(7, 5, 2, 1));
		assertEquals("推荐", text(bar, R.id.ctb_txt_title));
		pick(bar, R.id.btn_time_flow_popwin_friends, list, Arrays.asList(8, 6, 2, 1));
		pick(bar, R.id.btn_time_flow_popwin_currentCity, list, Arrays.asList(8, 7, 4, 3, 2, 1));
		pick(bar, R.id.btn_time_flow_popwin_index, list, ALL);
		assertEquals("时光流", text(bar, R.id.ctb_txt_title));
	}

	@Test
	public void tagButtonOpensThatTagsPosts() {
		ListView list = feed();
		((ViewGroup) row(list, 1).findViewById(R.id.ll_time_flow_item_hotLable)).getChildAt(0).performClick();
		Intent intent = nextStarted();
		// The tag screen is opened with flag 5; launched with this intent, TimeFlowMainActivity
		// lists only that tag's posts.
		assertEquals(5, intent.getIntExtra("flag", 0));
		TimeFlowMainActivity tag = launch(TimeFlowMainActivity.class, intent);
		ListView tagged = loaded(tag);
		assertEquals(Arrays.asList(7, 6, 1), ids(tagged));
		assertEquals("美食", text(bar(tagged), R.id.ctb_txt_title));
		bar(tagged).findViewById(R.id.ctb_btn_back).performClick();
		// The title bar's back button closes the tag screen.
		assertTrue(tag.isFinishing());
	}

	@Test
	public void topicSquareOpensAChannelsPosts() {
		// On the main feed the title bar's back slot opens the topic square.
		bar(feed()).findViewById(R.id.ctb_btn_back).performClick();
		TopicPiazzaActivity topics = launch(TopicPiazzaActivity.class, nextStarted());
		ListView list = (ListView) topics.findViewById(R.id.lv_topic_piazza);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("#城市风景#", list.getAdapter().getItem(3));
		// Clicking the fourth topic starts a channel screen for it.
		list.performItemClick(null, 3, 3);
		TimeFlowMainActivity channel = launch(TimeFlowMainActivity.class, nextStarted());
		ListView posts = loaded(channel);
		assertEquals(Arrays.asList(5, 4, 2), ids(posts));
		assertEquals("城市风景", text(bar(posts), R.id.ctb_txt_title));
	}

	@Test
	public void olderListOrdersByLikesAndItsHeaderRowOpensNothing() {
		ListView list = olderList();
		assertEquals(ALL, ids(list));
		// The hot tab reorders the list by likes; the wait ends once share 3 is first.
		list.getRootView().findViewById(R.id.ll_time_flow_list_type_hot).performClick();
		waitUntil(() -> ids(list).get(0) == 3);
		assertEquals(Arrays.asList(3, 1, 7, 2, 8), ids(list).subList(0, 5));
		// Position 0 is the header row and starts nothing; with the hot order 3, 1, 7, position 2
		// is the second post, share 1.
		list.performItemClick(null, 0, 0);
		assertNull(nextStarted());
		list.performItemClick(null, 2, 2);
		Intent details = nextStarted();
		assertEquals(TimeFlowDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, ((ShareListBean) details.getSerializableExtra("shareListBean")).getShare_id());
	}

	@Test
	public void olderListLoadsMoreUntilAnEmptyPageSaysNoMore() {
		addPosts(3);
		ListView list = olderList();
		// The last adapter item is the footer; its second child is the label.
		ViewGroup foot = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		foot.performClick();
		// One click loads the three added posts on top of the eight seeded ones, and the label
		// goes back to the load-more text.
		waitUntil(() -> ids(list).size() == 11);
		assertEquals("加载更多", text(foot.getChildAt(1)));
		foot.performClick();
		// A second click gets an empty page, so the label switches to the no-more text and the
		// count stays at 11.
		waitUntil(() -> "没有更多了".equals(text(foot.getChildAt(1))));
		assertEquals(11, ids(list).size());
	}

	@Test
	public void publishingAPhotoFromTheAlbumPutsThePostOnTop() throws Exception {
		signIn("小明");
		ListView list = feed();
		bar(list).findViewById(R.id.ctb_ib_right).performClick();
		// The right title button shows a popup whose album button starts an ACTION_PICK intent.
		popup().getContentView().findViewById(R.id.btnPhotoAlbumChild).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(main.getCacheDir(), "new.png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
		// A real 64x48 PNG in the cache directory is returned as the picked file Uri; the main
		// screen then starts the deliver screen with that file's path as the url extra.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent deliver = nextStarted();
		assertEquals(photo.getPath(), deliver.getStringExtra("url"));
		TimeFlowDeliverActivity send = launch(TimeFlowDeliverActivity.class, deliver);
		((EditText) send.findViewById(R.id.et_time_flow_deliver_content)).setText("新开的茶餐厅 #美食#");
		send.findViewById(R.id.btn_time_flow_deliver_send).performClick();
		waitUntil(send::isFinishing);
		Map<String, Object> post = BackendServer.table("shares").get(BackendServer.table("shares").size() - 1);
		assertEquals("新开的茶餐厅 #美食#", post.get("content"));
		// The photo is uploaded along with the text.
		assertEquals(1, ((List<?>) post.get("photos")).size());
		// The feed reloads and the new post, given id 11 by the backend, goes to the top.
		waitUntil(() -> ids(list).get(0) == 11);
		shadowOf(main).receiveResult(deliver, Activity.RESULT_OK, shadowOf(send).getResultIntent());
		// Routing the deliver screen's result back to the main screen shows the points dialog.
		assertEquals("获得5积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void likingSignedOutOpensSignIn() {
		row(feed(), 0).findViewById(R.id.ib_time_flow_zan).performClick();
		Intent login = nextStarted();
		assertEquals(AuthLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isMainComing", false));
		// The likes table keeps its nine seeded rows, so no like is stored while signed out.
		assertEquals(9, BackendServer.table("likes").size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void recycledRowsDropTheOldPhotoAndPhotosWithoutSizeShowSquare() {
		List<Map<String, Object>> shares = BackendServer.table("shares");
		// List indexes 6, 5 and 4 hold shares 7, 6 and 5: share 7 gets no photos, share 6 a 0x0
		// photo, share 5 an empty photo url.
		shares.get(6).put("photos", new ArrayList<Object>());
		((Map<String, Object>) ((List<?>) shares.get(5).get("photos")).get(0)).put("w", 0);
		((Map<String, Object>) ((List<?>) shares.get(5).get("photos")).get(0)).put("h", 0);
		((Map<String, Object>) ((List<?>) shares.get(4).get("photos")).get(0)).put("url", "");
		// Both list hosts use the same row binding, so each gets the same checks.
		for (ListView list : Arrays.asList(feed(), olderList())) {
			View row = bind(list, 8, null);
			ImageView image = row.findViewById(R.id.iv_time_flow_item_content);
			// A resource id of -1 means the drawable did not come from a resource, that is, share
			// 8's loaded bitmap.
			waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
			bind(list, 7, row);
			// Rebinding the row for a share without photos hides the image view.
			assertEquals(View.GONE, image.getVisibility());
			bind(list, 5, row);
			assertEquals(View.VISIBLE, image.getVisibility());
			// An empty url shows a resource drawable rather than the bitmap left from share 8.
			assertTrue(shadowOf(image.getDrawable()).getCreatedFromResId() != -1);
			bind(list, 6, row);
			// A photo with zero width and height is laid out as a square.
			assertEquals(image.getLayoutParams().width, image.getLayoutParams().height);
		}
		TimeFlowDetailsActivity post = launch(TimeFlowDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TimeFlowDetailsActivity.class).putExtra("share_id", 6));
		// The details screen for share 6 must still build image views for its 0x0 photo.
		waitUntil(() -> ((ViewGroup) post.findViewById(R.id.ll_time_flow_detail_images)).getChildCount() > 0);
	}

	@Test
	public void olderListLeftWhileLoadingComesBackFromTheBackStack() {
		ListView list = olderList();
		FragmentManager fragments = ((BaseActivity) list.getContext()).getSupportFragmentManager();
		TimeFlowMainFragment older = (TimeFlowMainFragment) fragments.getFragments().get(0);
		// Starts a refresh and a load-more, then replaces the fragment and adds the change to the
		// back stack while both are in flight.
		older.onRefresh();
		older.onLoadMore();
		fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
		fragments.executePendingTransactions();
		// Lets both background loads finish while the fragment's view is gone.
		settle();
		fragments.popBackStackImmediate();
		// After returning, the list must show exactly the eight seeded posts, neither empty nor
		// with duplicates from the load-more.
		assertEquals(ALL, ids(loaded((BaseActivity) list.getContext())));
	}

	private static View bind(ListView list, int shareId, View row) {
		// Maps a share id to an adapter position by adding the header count to its index in ids();
		// passing a row recycles it.
		return list.getAdapter().getView(list.getHeaderViewsCount() + ids(list).indexOf(shareId), row, list);
	}

	private ListView feed() {
		main = launch(MainActivity.class);
		main.findViewById(R.id.main_timeflow).performClick();
		return loaded(main);
	}

	private void pick(View bar, int button, ListView list, List<Integer> expected) {
		bar.findViewById(R.id.ctb_ll_title).performClick();
		popup().getContentView().findViewById(button).performClick();
		assertEquals(0, ids(list).size());
		waitUntil(() -> ids(list).size() > 0);
		assertEquals(expected, ids(list));
	}

	private static ListView olderList() {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TimeFlowMainFragment()).commitNow();
		return loaded(host);
	}

	private static void addPosts(int n) {
		List<Map<String, Object>> shares = BackendServer.table("shares");
		for (int i = 1; i <= n; i++) {
			// A shallow copy of the share at index 7, so nested values such as its photo list stay
			// shared with the original; ids run 101 to 100 plus n.
			Map<String, Object> copy = new HashMap<String, Object>(shares.get(7));
			copy.put("share_id", 100 + i);
			shares.add(copy);
		}
	}

	static PopupWindow popup() {
		// Takes the most recent popup window and asserts it is showing, so a stale, dismissed
		// popup fails here.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	static ListView loaded(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_time_flow_main);
		waitUntil(() -> ids(list).size() > 0);
		return list;
	}

	static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Header and footer items are not ShareListBean and are skipped.
			if (adapter.getItem(i) instanceof ShareListBean) {
				ids.add(((ShareListBean) adapter.getItem(i)).getShare_id());
			}
		}
		return ids;
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static View bar(View view) {
		// Walks up the parent chain until an ancestor contains the title bar; this assumes one
		// does.
		while (view.findViewById(R.id.view_titleber) == null) {
			view = (View) view.getParent();
		}
		return view.findViewById(R.id.view_titleber);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}
}
