/*
 * Tests a post's details page: what it shows when opened by id, the comment list or its empty
 * state, the full-screen photo viewer, liking and unliking, and the spans made from @-mentions and
 * faces. details opens a post by share id and waits for its loading view to hide, and like looks
 * up a like row in the backend fixture. One test edits a share's content in the fixture before
 * opening it. Another uses a socket that never answers to hold the viewer in its loading state.
 */
package com.evvitix.autocitytime;

import static com.evvitix.autocitytime.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.evvitix.autocitytime.timeflow.activity.TimeFlowDetailsActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowUserActivity;
import com.evvitix.citytest.R;

/** A post's details, comments, photos full screen, like and unlike; @name spans, viewer progress. */
public class PostTest extends AppTest {

	@Test
	public void postOpenedByIdShowsPlaceTextCountsAuthorAndTags() {
		TimeFlowDetailsActivity post = details(1);
		assertEquals("天河城美食广场", text(post.findViewById(R.id.txt_time_flow_details_title)));
		assertEquals("今天在天河城吃到超好吃的肠粉 #美食# @小明 快来[微笑]", text(post.findViewById(R.id.txt_time_flow_details_content)));
		// Like and reply counts are shown with two leading spaces.
		assertEquals("  3", text(post.findViewById(R.id.txt_time_flow_detail_zanshu)));
		assertEquals("  3", text(post.findViewById(R.id.txt_time_flow_detail_huifushu)));
		assertEquals("小红", text(post.findViewById(R.id.txt_time_flow_details_topusername)));
		assertEquals("美食", text(((ViewGroup) post.findViewById(R.id.layoutLabel)).getChildAt(0)));
	}

	@Test
	public void commentsListNewestFirstElseTheNoCommentImageShows() {
		TimeFlowDetailsActivity post = details(1);
		ListView list = (ListView) post.findViewById(R.id.lv_time_flow_detale);
		waitUntil(() -> post.findViewById(R.id.iv_time_flow_detail_no_comment).getVisibility() == View.GONE);
		// Header and footer views are subtracted so that only the three comments are counted.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The first item after the headers is the newest comment.
		View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("小红", text(newest, R.id.txt_time_flow_comment_item_username));
		// The displayed reply uses a space after the name where the stored text has a colon.
		assertEquals("回复@阿强 天河城负一楼", text(newest, R.id.txt_time_flow_comment_item_content));
		TimeFlowDetailsActivity quiet = details(8);
		ListView none = (ListView) quiet.findViewById(R.id.lv_time_flow_detale);
		// The last adapter item is the footer, whose second child shows the no-more text.
		View foot = none.getAdapter().getView(none.getAdapter().getCount() - 1, null, none);
		waitUntil(() -> "没有更多了".equals(text(((ViewGroup) foot).getChildAt(1))));
		assertEquals(View.VISIBLE, quiet.findViewById(R.id.iv_time_flow_detail_no_comment).getVisibility());
	}

	@Test
	public void detailsPhotoOpensTheViewerWhichLoadsItAndClosesOnTap() {
		TimeFlowDetailsActivity post = details(2);
		((ViewGroup) post.findViewById(R.id.ll_time_flow_detail_images)).getChildAt(0).performClick();
		Intent intent = nextStarted();
		assertEquals(Arrays.asList(BackendServer.IMG + "p2a_.png"), intent.getStringArrayListExtra("images"));
		ShowNewImagesActivity viewer = launch(ShowNewImagesActivity.class, intent);
		ImageView image = (ImageView) ((ViewGroup) viewer.findViewById(R.id.guidePages)).getChildAt(0);
		waitUntil(() -> image.getDrawable() != null);
		assertEquals(View.GONE, viewer.findViewById(R.id.load_pb).getVisibility());
		image.performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void viewerClosedWhileLoadingHidesItsProgressBar() throws Exception {
		// Port 0 picks a free port; the socket accepts connections but never replies, so the image
		// load stays pending.
		try (ServerSocket silent = new ServerSocket(0)) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNewImagesActivity.class).putExtra("index", 0)
					.putStringArrayListExtra("images", new ArrayList<String>(Arrays.asList("http://127.0.0.1:" + silent.getLocalPort() + "/img/x.png")));
			ActivityController<ShowNewImagesActivity> viewer = Robolectric.buildActivity(ShowNewImagesActivity.class, intent).setup();
			View bar = viewer.get().findViewById(R.id.load_pb);
			assertEquals(View.VISIBLE, bar.getVisibility());
			// Destroying the viewer while the load is pending must hide the progress bar after
			// pending work settles.
			viewer.pause().stop().destroy();
			settle();
			assertEquals(View.GONE, bar.getVisibility());
		}
	}

	@Test
	public void likingTwiceRestoresStateAndCount() {
		signIn("小明");
		TimeFlowDetailsActivity post = details(3);
		View zan = post.findViewById(R.id.btn_time_flow_detail_buttom_zan);
		zan.performClick();
		// The first tap raises likes from 3 to 4, stores a like for user 1, sets the liked
		// background and shows a 2-point dialog. The second tap reverses all but the dialog.
		waitUntil(() -> "  4".equals(text(post.findViewById(R.id.txt_time_flow_detail_zanshu))));
		assertNotNull(like(1, 3));
		assertEquals(R.drawable.time_flow_detail_buttom_zan, shadowOf(zan.getBackground()).getCreatedFromResId());
		assertEquals("获得2积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		zan.performClick();
		waitUntil(() -> "  3".equals(text(post.findViewById(R.id.txt_time_flow_detail_zanshu))));
		assertNull(like(1, 3));
		assertEquals(R.drawable.time_flow_detail_buttom_no_zan, shadowOf(zan.getBackground()).getCreatedFromResId());
	}

	@Test
	public void eachMentionIsASpanOpeningThatUsersProfile() {
		// Overwrites the content of the fourth row of the shares table, which is opened just below
		// as share 4.
		BackendServer.table("shares").get(3).put("content", "@小红 和@阿强:一起[微笑]");
		TextView content = (TextView) details(4).findViewById(R.id.txt_time_flow_details_content);
		Spanned text = (Spanned) content.getText();
		assertEquals("@小红 和@阿强:一起[微笑]", text.toString());
		ImageSpan[] faces = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		// The one face span covers the trailing face code at the end of the text.
		assertEquals(text.length() - "[微笑]".length(), text.getSpanStart(faces[0]));
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, spans.length);
		for (ClickableSpan span : spans) {
			String name = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
			span.onClick(content);
			Intent profile = nextStarted();
			assertEquals(TimeFlowUserActivity.class.getName(), profile.getComponent().getClassName());
			// Each mention span covers "@" plus the user name only, so the colon after the second
			// name stays outside it; clicking a span opens that user's profile.
			assertEquals(name, "@" + profile.getStringExtra("diminutive"));
		}
	}

	private static TimeFlowDetailsActivity details(int shareId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeFlowDetailsActivity.class).putExtra("share_id", shareId);
		TimeFlowDetailsActivity post = launch(TimeFlowDetailsActivity.class, intent);
		// Waiting for the loading view to hide means the post's fields are filled before callers
		// read them.
		waitUntil(() -> post.findViewById(R.id.linner_common_loading).getVisibility() == View.GONE);
		return post;
	}

	private static Map<String, Object> like(int uid, int shareId) {
		for (Map<String, Object> like : BackendServer.table("likes")) {
			// Matches both user and share; returns the first matching like row, or null when there
			// is none.
			if (((Number) like.get("uid")).intValue() == uid && ((Number) like.get("share_id")).intValue() == shareId) {
				return like;
			}
		}
		return null;
	}
}
