/*
 * Tests actions on a post's details page: commenting, replying, sharing, reporting, deleting a
 * post or a comment, copying a comment, and opening the shop at the post's place. open waits until
 * post 1 has loaded its comments. menu dismisses any earlier popup, then opens either the post's
 * "more" menu or a comment row's menu, and returns the new popup's content. send fills in and
 * submits the deliver screen. The effects are checked through started intents, toasts, dialogs and
 * the backend fixture's tables.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.evvitix.autocitytime.brand.activity.BrandDetailedActivity;
import com.evvitix.autocitytime.common.model.ShareMessage;
import com.evvitix.autocitytime.common.service.MessageCenterService;
import com.evvitix.autocitytime.setting.activity.SettingAbout;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowDeliverActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowDetailsActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowReportActivity;
import com.evvitix.citytest.R;

/** Comment, reply, share, report, delete a post or a comment, copy a comment, the shop of a post's place. */
public class PostActionsTest extends AppTest {

	static TimeFlowDetailsActivity open(int shareId) {
		TimeFlowDetailsActivity a = launch(TimeFlowDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TimeFlowDetailsActivity.class).putExtra("share_id", shareId));
		TextView count = a.findViewById(R.id.txt_time_flow_detail_huifushu);
		View none = a.findViewById(R.id.iv_time_flow_detail_no_comment);
		// Requires a non-empty reply count and a hidden no-comment image, so it only suits posts
		// that have comments.
		waitUntil(() -> count.length() > 0 && none.getVisibility() == View.GONE);
		return a;
	}

	static View menu(Activity a, int row) {
		// Dismissing the previous popup first means the popup read at the end is the one this call
		// opened.
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (shown != null) {
			shown.dismiss();
		}
		// A negative row opens the post's bottom "more" menu; otherwise the comment at that list
		// position is clicked, with a null view.
		if (row < 0) {
			a.findViewById(R.id.btn_time_flow_detail_buttom_more).performClick();
		} else {
			((ListView) a.findViewById(R.id.lv_time_flow_detale)).performItemClick(null, row, 0);
		}
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static TimeFlowDeliverActivity send(Intent intent, String text) {
		TimeFlowDeliverActivity d = launch(TimeFlowDeliverActivity.class, intent);
		((EditText) d.findViewById(R.id.et_time_flow_deliver_content)).setText(text);
		d.findViewById(R.id.btn_time_flow_deliver_send).performClick();
		// The deliver screen finishing is the signal that the send completed.
		waitUntil(d::isFinishing);
		return d;
	}

	static boolean has(String table, String key, int id) {
		// Values are read as Number so that stored Integer and Long ids both compare.
		return BackendServer.table(table).stream().anyMatch(r -> ((Number) r.get(key)).intValue() == id);
	}

	@Test
	public void commentRaisesCountAndReachesAuthor() throws Exception {
		signIn("小明");
		TimeFlowDetailsActivity details = open(1);
		details.findViewById(R.id.btn_time_flow_detail_buttom_comment).performClick();
		IntentForResult start = shadowOf(details).getNextStartedActivityForResult();
		// A comment on post 1 is started for a result with request code 12 and status 13; a reply
		// to a comment uses status 12.
		assertEquals(12, start.requestCode);
		assertEquals(13, start.intent.getIntExtra("status", 0));
		assertEquals(1, start.intent.getIntExtra("id", 0));
		TimeFlowDeliverActivity deliver = send(start.intent, "排队久吗？");
		TextView count = details.findViewById(R.id.txt_time_flow_detail_huifushu);
		// The count rises from "  3" to "  4", keeping the two leading spaces the view shows.
		waitUntil(() -> "  4".equals(count.getText().toString()));
		// Passes the deliver screen's result back to the details page, which then shows the points
		// dialog.
		shadowOf(details).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(deliver).getResultIntent());
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("获得3积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The comment must reach the post's author, user 2, as the newest item in their comment
		// messages.
		ShareMessage message = MessageCenterService.getComent_list(2, 1, 10).get(0);
		assertEquals("小明", message.getUser_name());
		assertEquals("排队久吗？", message.getTitle());
	}

	@Test
	public void repliesToComment() {
		signIn("小明");
		TimeFlowDetailsActivity details = open(1);
		// The comment at list position 1 is comment 2, by the user being replied to.
		menu(details, 1).findViewById(R.id.btnReply).performClick();
		Intent reply = nextStarted();
		assertEquals(12, reply.getIntExtra("status", 0));
		assertEquals(1, reply.getIntExtra("id", 0));
		assertEquals(2, reply.getIntExtra("comment_id", 0));
		assertEquals("阿强", reply.getStringExtra("replyUserName"));
		send(reply, "天河城吗");
		List<Map<String, Object>> comments = BackendServer.table("comments");
		Map<String, Object> row = comments.get(comments.size() - 1);
		// The stored reply carries a reply prefix naming the user, and reply_to holds comment 2.
		assertEquals("回复@阿强:天河城吗", row.get("content"));
		assertEquals(2, ((Number) row.get("reply_to")).intValue());
	}

	@Test
	public void sharesPost() {
		open(1).findViewById(R.id.btn_time_flow_detail_buttom_share).performClick();
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("今天在天河城吃到超好吃的肠粉 #美食# @小明 快来[微笑] #发现一小时城市圈#这里值得推荐。\n"));
		// (?s) lets .* match across the newline that ends the shared text.
		assertTrue(text, text.matches("(?s).*/common/share\\.aspx\\?app_id=\\d+&id=1"));
		assertEquals(BackendServer.IMG + "p1_.png", send.getStringExtra("imageUrl"));
	}

	@Test
	public void reportsPostAndComment() {
		signIn("小明");
		TimeFlowDetailsActivity details = open(1);
		menu(details, -1).findViewById(R.id.btnReport).performClick();
		Intent post = nextStarted();
		assertEquals(TimeFlowReportActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(1, post.getIntExtra("id", 0));
		// Reporting a post uses type 35 and reporting a comment uses type 36; the comment at row 0
		// has id 3.
		assertEquals(35, post.getIntExtra("type", 0));
		assertEquals(1, post.getIntExtra("user_id", 0));
		menu(details, 0).findViewById(R.id.btnReport).performClick();
		// Launching the report screen itself starts the report web page, which is the next started
		// intent.
		launch(TimeFlowReportActivity.class, nextStarted());
		Intent page = nextStarted();
		assertEquals(SettingAbout.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("&id=3&type=36&user_id=1&"));
	}

	@Test
	public void reportsPostSignedOut() {
		menu(open(1), -1).findViewById(R.id.btnReport).performClick();
		// Signed out, the report carries user id 0; the default -1 tells that apart from a missing
		// extra.
		assertEquals(0, nextStarted().getIntExtra("user_id", -1));
	}

	@Test
	public void deletesMyPost() {
		signIn("小红");
		TimeFlowDetailsActivity details = open(1);
		View delete = menu(details, -1).findViewById(R.id.btnDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm();
		waitUntil(details::isFinishing);
		assertFalse(has("shares", "share_id", 1));
	}

	@Test
	public void onlyTheAuthorDeletes() {
		signIn("小明");
		TimeFlowDetailsActivity details = open(1);
		assertEquals(View.GONE, menu(details, -1).findViewById(R.id.btnDelete).getVisibility());
		assertEquals(View.GONE, menu(details, 0).findViewById(R.id.btnDelete).getVisibility());
		// The menu is opened while signed in as the author so the delete button is shown. The user
		// is then switched back before confirming, so the server refuses, the page stays open and
		// the post remains.
		signIn("小红");
		menu(details, -1).findViewById(R.id.btnDelete).performClick();
		signIn("小明");
		confirm();
		waitUntil(() -> "只能删除自己的时光流".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(details.isFinishing());
		assertTrue(has("shares", "share_id", 1));
	}

	@Test
	public void deletesMyComment() {
		signIn("小明");
		TimeFlowDetailsActivity details = open(1);
		// Row 2 is the signed-in user's own comment, id 1, so delete is visible for it.
		View delete = menu(details, 2).findViewById(R.id.btnDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm();
		waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(has("comments", "comment_id", 1));
	}

	@Test
	public void copiesComment() {
		TimeFlowDetailsActivity details = open(1);
		menu(details, 0).findViewById(R.id.btnCopy).performClick();
		assertEquals("已成功复制", ShadowToast.getTextOfLatestToast());
		// Uses the older android.text.ClipboardManager, whose getText returns the copied comment.
		ClipboardManager clip = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text keeps the colon after the name, while the list displays a space there.
		assertEquals("回复@阿强:天河城负一楼", clip.getText().toString());
	}

	@Test
	public void opensShopAtPostPlace() {
		open(1).findViewById(R.id.txt_time_flow_details_title).performClick();
		Intent shop = nextStarted();
		assertEquals(BrandDetailedActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("brandId", 0));
		// The shop intent carries brand 1 and an empty distance string. Post 2's title starts
		// nothing.
		assertEquals("", shop.getStringExtra("juli"));
		open(2).findViewById(R.id.txt_time_flow_details_title).performClick();
		assertNull(nextStarted());
	}
}
