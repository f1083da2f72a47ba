/*
 * Tests the people and chat screens: the fans list, private chat with sending and resending after
 * a failure, reporting a user, adding friends, the likers grid, the message board adapter, and
 * avatar reset on recycled rows. It also holds the static helpers app, texts and started, which
 * MessageCenterTest imports. Tests check effects through the backend fixture's tables, such as
 * "talks", and check screens through text collected from view trees. profileOfXiaohong signs in
 * and waits for a loaded profile, so every test that starts from it begins with the same user
 * signed in.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.evvitix.autocitytime.common.adapter.HotManAdapter;
import com.evvitix.autocitytime.common.adapter.LiuYanBanAdapter;
import com.evvitix.autocitytime.common.adapter.ZanAdapter;
import com.evvitix.autocitytime.common.model.CommonComment;
import com.evvitix.autocitytime.common.model.HotmanModel;
import com.evvitix.autocitytime.common.model.TalkHistoryModel;
import com.evvitix.autocitytime.common.service.CommentService;
import com.evvitix.autocitytime.common.service.HotManService;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.setting.activity.MessageCenterNewActivity;
import com.evvitix.autocitytime.setting.activity.SettingAbout;
import com.evvitix.autocitytime.timeflow.activity.AddFriendActivity;
import com.evvitix.autocitytime.timeflow.activity.MyFansListActivity;
import com.evvitix.autocitytime.timeflow.activity.SixinActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowUserActivity;
import com.evvitix.citytest.R;

/** Fans, private chat and resending, report a user, add friends, who liked, message board. */
public class PeopleChatTest extends AppTest {

	static Context app() {
		// The Robolectric application, used as the context for building intents and views.
		return RuntimeEnvironment.getApplication();
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Delegates the tree walk to StartTest.collect; the order of the list is whatever that
		// walk yields.
		StartTest.collect(view, texts);
		return texts;
	}

	static void started(Class<?> type, Intent intent) {
		// Compares only the explicit component's class name; an implicit intent has no component
		// and fails with a NullPointerException.
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	static TimeFlowUserActivity profileOfXiaohong() {
		signIn("小明");
		// The user id is passed here as the String "2", while other tests pass ints under the same
		// key.
		TimeFlowUserActivity profile = launch(TimeFlowUserActivity.class,
				new Intent(app(), TimeFlowUserActivity.class).putExtra("user_id", "2"));
		TextView name = (TextView) profile.findViewById(R.id.txt_user_center_user_name);
		// contentEquals compares against the CharSequence without converting it, and the wait ends
		// once the profile's name has loaded.
		waitUntil(() -> "小红".contentEquals(name.getText()));
		return profile;
	}

	static boolean talked(String content) {
		// The "from" value is concatenated to a string, so a stored Integer 1, Long 1 or "1" all
		// match; only messages sent by user 1 count.
		return BackendServer.table("talks").stream().anyMatch(t -> content.equals(t.get("content")) && "1".equals("" + t.get("from")));
	}

	@Test
	public void fansListShowsWhoFollowsTheUser() {
		signIn("小明");
		// Loads the fans of user 1, passed as the int extra "uId".
		MyFansListActivity fans = launch(MyFansListActivity.class, new Intent(app(), MyFansListActivity.class).putExtra("uId", 1));
		View list = fans.findViewById(R.id.lv_people_list);
		waitUntil(() -> texts(list).contains("大伟"));
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("小红", "丽丽")));
		// A user who does not follow user 1 must not appear.
		assertFalse(texts(list).contains("阿强"));
	}

	@Test
	public void chatFromProfileShowsHistoryAndSends() {
		profileOfXiaohong().findViewById(R.id.btn_send_sixin).performClick();
		Intent intent = nextStarted();
		started(SixinActivity.class, intent);
		assertEquals(2, intent.getIntExtra("user_id", 0));
		SixinActivity chat = launch(SixinActivity.class, intent);
		ListView list = (ListView) chat.findViewById(R.id.lv_sixin);
		waitUntil(() -> texts(list).contains("早上八点，北京路见"));
		// The last row is the other person's image message; tapping it starts a viewer whose
		// "images" list holds just that one URL.
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.im_othertalk).performClick();
		assertEquals("[http://127.0.0.1:8090/img/chat1.png]", "" + nextStarted().getStringArrayListExtra("images"));
		((EditText) chat.findViewById(R.id.et_sixin_content)).setText("好的，不见不散");
		chat.findViewById(R.id.btn_sixin_send).performClick();
		// The new message is item 4, after the history's four items, and status 1 is the value the
		// test waits for once the backend stores it.
		waitUntil(() -> talked("好的，不见不散") && ((TalkHistoryModel) list.getAdapter().getItem(4)).getStatus() == 1);
		assertTrue(texts(list).contains("好的，不见不散"));
	}

	@Test
	public void failedMessageShowsWarningAndResendDeliversIt() {
		signIn("小明");
		SixinActivity chat = launch(SixinActivity.class,
				new Intent(app(), SixinActivity.class).putExtra("user_id", 3).putExtra("user_name", "阿强"));
		ListView list = (ListView) chat.findViewById(R.id.lv_sixin);
		waitUntil(() -> texts(list).contains("照片拍得不错"));
		String root = ConstData.WEBSERVECE_ROOT;
		// Port 1 on the local host refuses connections, so the send fails; the saved root is put
		// back once failure is seen, so that the resend further down reaches the fixture server.
		ConstData.WEBSERVECE_ROOT = "http://127.0.0.1:1/v1/";
		((EditText) chat.findViewById(R.id.et_sixin_content)).setText("在吗");
		chat.findViewById(R.id.btn_sixin_send).performClick();
		// The message is read straight after the click, so it must already be in the adapter at
		// index 2, after two history items, before the network call ends.
		TalkHistoryModel message = (TalkHistoryModel) list.getAdapter().getItem(2);
		// Status 0 is the failed state, shown as a warning icon on the row.
		waitUntil(() -> message.getStatus() == 0);
		ConstData.WEBSERVECE_ROOT = root;
		assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
		View row = list.getChildAt(list.getChildCount() - 1);
		ImageView status = (ImageView) row.findViewById(R.id.my_talk_status);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals(R.drawable.gantanhao, shadowOf(status.getDrawable()).getCreatedFromResId());
		// The failed message never reached the backend.
		assertFalse(talked("在吗"));
		// A long click on the failed message's text resends it. The wait then requires the row
		// stored and the warning icon hidden.
		row.findViewById(R.id.tv_mytalk).performLongClick();
		waitUntil(() -> talked("在吗") && status.getVisibility() == View.GONE);
	}

	@Test
	public void reportOpensReportPageForTheUser() {
		profileOfXiaohong().findViewById(R.id.btn_jubao).performClick();
		Intent intent = nextStarted();
		started(SettingAbout.class, intent);
		// The expected report URL carries user 2 as the reported id, type 12, the signed-in user 1
		// and the current token.
		assertEquals("https://app.example/common/report.aspx?app_id=1&id=2&type=12&user_id=1&token=" + ConstData.TOKEN,
				intent.getStringExtra("url"));
		assertTrue(texts(launch(SettingAbout.class, intent).findViewById(R.id.view_titleber)).contains("举报页面"));
	}

	@Test
	public void addFriendsListsRecommendedPeople() {
		signIn("小明");
		// The centre's right title button leads to the add-friends screen.
		launch(MessageCenterNewActivity.class).findViewById(R.id.ctb_ib_right).performClick();
		Intent intent = nextStarted();
		started(AddFriendActivity.class, intent);
		View list = launch(AddFriendActivity.class, intent).findViewById(R.id.lv_people_list);
		waitUntil(() -> texts(list).contains("大伟"));
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("小红", "阿强")));
		// Recommendations leave out the signed-in user and one other fixture user.
		assertFalse(texts(list).contains("丽丽") || texts(list).contains("小明"));
	}

	@Test
	public void likersGridShowsIconAvatarsAndMore() {
		List<HotmanModel> likers = new ArrayList<HotmanModel>();
		// The same one-item fans page is fetched three times to fill the grid. With the icon on,
		// cell 0 shows the like icon and cell 7 the "more" icon.
		for (int i = 0; i < 3; i++) {
			likers.addAll(HotManService.getFansList(1, 1, 1));
		}
		ZanAdapter adapter = new ZanAdapter(app(), likers);
		adapter.showZanIcon(true);
		ListView parent = new ListView(app());
		assertEquals(R.drawable.icon_zan, resOf(adapter.getView(0, null, parent)));
		assertEquals(R.drawable.icon_zan_more, resOf(adapter.getView(7, null, parent)));
		View avatar = adapter.getView(1, null, parent);
		// Avatar cells start with the placeholder drawable and change once their image loads.
		waitUntil(() -> resOf(avatar) != R.drawable.quan_tuo_ming);
	}

	static int resOf(View cell) {
		// Assumes the cell is a ViewGroup whose first child is an ImageView with a drawable built
		// from a resource.
		return shadowOf(((ImageView) ((android.view.ViewGroup) cell).getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void messageBoardShowsCommentsAndReportsHeaderTaps() {
		List<CommonComment> comments = CommentService.getCommentList("product", 1, 1, 10);
		LiuYanBanAdapter adapter = new LiuYanBanAdapter(app(), comments);
		CommonComment[] tapped = new CommonComment[1];
		// A one-element array lets the lambda record the tapped comment, since it cannot assign a
		// local variable.
		adapter.setILiuYan(c -> tapped[0] = c);
		adapter.setMaxLine(3);
		View row = adapter.getView(0, null, new ListView(app()));
		// The row's texts must be exactly name, time and content, in this order.
		assertEquals("[丽丽, 2024-05-04 12:30, 分量足]", texts(row).toString());
		assertEquals(3, ((TextView) row.findViewById(R.id.tv_liuyanban_content)).getMaxLines());
		row.findViewById(R.id.iv_liuyanban_header).performClick();
		assertSame(comments.get(0), tapped[0]);
		ImageView header = (ImageView) row.findViewById(R.id.iv_liuyanban_header);
		waitUntil(() -> shadowOf(header.getDrawable()).getCreatedFromResId() != R.drawable.quan_tuo_ming);
		// Comment 1 gets an empty avatar, and row 0's view is reused for it, so the header must
		// fall back to the placeholder instead of keeping the loaded image.
		comments.get(1).setcAvatar("");
		adapter.getView(1, row, new ListView(app()));
		assertEquals(R.drawable.quan_tuo_ming, shadowOf(header.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void peopleRowWithoutAvatarDropsThePreviousOne() {
		List<HotmanModel> fans = HotManService.getFansList(1, 1, 1);
		HotManAdapter adapter = new HotManAdapter(app(), fans, null);
		View row = adapter.getView(0, null, new ListView(app()));
		ImageView avatar = (ImageView) row.findViewById(R.id.daren_avatar);
		// Waits for the first fan's avatar before binding the second fan, which has no avatar,
		// into the same row.
		waitUntil(() -> avatar.getDrawable() != null);
		fans.get(1).setAvatar(null);
		adapter.getView(1, row, new ListView(app()));
		assertEquals(R.drawable.quan_tuo_ming, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}
}
