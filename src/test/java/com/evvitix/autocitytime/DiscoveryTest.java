/*
 * Robolectric tests that drive the discovery screen's entries and the one-hour post flows against
 * the BackendServer test backend. Shared setup comes from helpers: discovery() hosts the fragment
 * in a fresh BaseActivity, mediaStore() registers a stub provider under the media store authority,
 * and locate() starts the application's location client so lists can show distances. Each list
 * test clicks an entry, takes the started screen with next, and waits with waitUntil for the
 * asynchronously loaded text before asserting on it. Publishing tests write an image to temp.jpg
 * under FileUtil.getSDPath() before the publish screen opens.
 */
package com.evvitix.autocitytime;

import static com.evvitix.autocitytime.SettingsTest.next;
import static com.evvitix.autocitytime.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.service.OneHourService;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.FileUtil;
import com.evvitix.autocitytime.discovery.activity.NearbyPeopleActivity;
import com.evvitix.autocitytime.discovery.activity.OneHourActivity;
import com.evvitix.autocitytime.discovery.activity.OneHourPublishActivity;
import com.evvitix.autocitytime.discovery.adapter.OneHourAdapter;
import com.evvitix.autocitytime.discovery.fragment.DiscoveryFragment;
import com.evvitix.autocitytime.setting.activity.SettingAbout;
import com.evvitix.citytest.R;

/** One-hour posts and publishing one, nearby people, the 打印 page (all through 发现). */
public class DiscoveryTest extends AppTest {

	/**
	 * Builds and sets up a bare BaseActivity and attaches a new DiscoveryFragment to its content
	 * area; commitNow attaches synchronously, so getView returns the inflated root rather than
	 * null.
	 */
	static View discovery() {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		DiscoveryFragment fragment = new DiscoveryFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment.getView();
	}

	/** The phone's media store: scans the camera's file:// output and gives no content Uri. */
	public static class Media extends ContentProvider {
		/**
		 * Returning true marks the provider as loaded; a provider whose onCreate fails is not
		 * usable.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers every method call with an empty Bundle rather than null.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * Registers Media under MediaStore.AUTHORITY so media store calls made while publishing reach
	 * this stub instead of finding no provider.
	 */
	static void mediaStore() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/**
	 * Starts the location client held by the application singleton; the list tests call this first
	 * so rows have a position to measure distances from.
	 */
	static void locate() {
		BaseApplication.getInstance().mLocationClient.start();
	}

	@Test
	public void listsOneHourPosts() {
		locate();
		discovery().findViewById(R.id.tv_discovery_onetime).performClick();
		View list = next(OneHourActivity.class).findViewById(R.id.lv_one_hour);
		// The list fills in the background, so the seeded post must appear before the row format
		// can be checked.
		waitUntil(() -> text(list).contains("有人一起来正佳广场逛街吗？"));
		// The pattern relies on text() rendering row fields joined by a comma and a space: name, a
		// distance in m or km with an optional decimal, a yyyy-MM-dd HH:mm time, then the content.
		assertTrue(text(list), text(list).matches(".*小红, [\\d.]+k?m, \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d, 有人一起来正佳广场逛街吗？.*"));
	}

	@Test
	public void publishedPostJoinsTheList() throws Exception {
		locate();
		mediaStore();
		signIn("小明");
		// Writes a real 40x30 JPEG to temp.jpg so the publish screen has a decodable photo.
		try (FileOutputStream photo = new FileOutputStream(FileUtil.getSDPath() + "/temp.jpg")) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		OneHourActivity hour = launch(OneHourActivity.class);
		hour.findViewById(R.id.ctb_ib_right).performClick();
		// The right title button starts an activity for a result; answering it with RESULT_OK and
		// no data makes the one-hour screen go on to start the publish screen for a result.
		shadowOf(hour).receiveResult(shadowOf(hour).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Kept because the publish result must later be routed back to the one-hour screen with
		// this same intent.
		Intent open = shadowOf(hour).getNextStartedActivityForResult().intent;
		OneHourPublishActivity publish = launch(OneHourPublishActivity.class, open);
		((EditText) publish.findViewById(R.id.et_one_hour_publish_content)).setText("北京路人好多");
		publish.findViewById(R.id.btn_one_hour_publish_send).performClick();
		// Sending runs in the background, so the test waits until the publish screen finishes
		// itself.
		waitUntil(publish::isFinishing);
		assertEquals("发表成功，获得5积分", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> shares = BackendServer.table("shares");
		// The last share row is the new post; its place must be the address stored for the
		// position the location client reported.
		assertEquals("广东省广州市天河区天河路", shares.get(shares.size() - 1).get("place"));
		ShadowActivity result = shadowOf(publish);
		// The publish screen ends with result code 2564, not RESULT_OK, and that same code is
		// passed back at the next step.
		assertEquals(2564, result.getResultCode());
		shadowOf(hour).receiveResult(open, 2564, result.getResultIntent());
		// Delivering the result makes the one-hour screen reload, so the new post's text must show
		// up in its list.
		waitUntil(() -> text(hour.findViewById(R.id.lv_one_hour)).contains("北京路人好多"));
	}

	@Test
	public void postWithoutPhotoDropsThePreviousPhoto() {
		// Fetches posts straight from the service and binds them in an adapter with no activity,
		// so only the adapter's row binding is under test.
		List<ShareListBean> posts = OneHourService.getOneHourList(1, 113.3, 23.1, 1, 10);
		OneHourAdapter adapter = new OneHourAdapter(RuntimeEnvironment.getApplication(), posts, null);
		View row = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
		ImageView photo = (ImageView) row.findViewById(R.id.iv_one_hour_content);
		// Waits until the first post's image has loaded, replacing the gray placeholder.
		waitUntil(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.shangpin_bg_gray);
		posts.get(0).setSharePhotosBeans(null);
		// Rebinding the same recycled row after the post lost its photos must put the gray
		// placeholder back instead of keeping the previous bitmap.
		adapter.getView(0, row, new ListView(RuntimeEnvironment.getApplication()));
		assertEquals(R.drawable.shangpin_bg_gray, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void publishOpensOnUnreadablePhoto() throws Exception {
		// With invalid image data disallowed, Robolectric's BitmapFactory returns no bitmap for
		// bytes that are not an image.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		try (FileOutputStream photo = new FileOutputStream(FileUtil.getSDPath() + "/temp.jpg")) {
			photo.write("not a picture".getBytes());
		}
		OneHourPublishActivity publish = launch(OneHourPublishActivity.class);
		// The screen must still open, with its image view left empty.
		assertNull(((ImageView) publish.findViewById(R.id.iv_one_hour_publish_image)).getDrawable());
	}

	@Test
	public void publishShowsProgressAgainAfterFailedSend() throws Exception {
		signIn("小明");
		try (FileOutputStream photo = new FileOutputStream(FileUtil.getSDPath() + "/temp.jpg")) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		OneHourPublishActivity publish = launch(OneHourPublishActivity.class);
		// Set after launch so the screen loads normally; the send itself then goes to loopback
		// port 1, which refuses the connection.
		ConstData.WEBSERVECE_ROOT = "http://127.0.0.1:1/v1/";
		publish.findViewById(R.id.btn_one_hour_publish_send).performClick();
		// The progress dialog is dismissed once the failed send returns.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
		publish.findViewById(R.id.btn_one_hour_publish_send).performClick();
		// The second click must show the progress dialog again right away, not only on the first
		// attempt.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Lets the second send's background work finish before the test ends.
		settle();
	}

	@Test
	public void listsNearbyPeople() {
		locate();
		discovery().findViewById(R.id.tv_discovery_fujin).performClick();
		View list = next(NearbyPeopleActivity.class).findViewById(R.id.lv_people_list);
		waitUntil(() -> text(list).contains("小明"));
		// The seeded user must appear with signature and a distance, while the other named user
		// must be absent from the nearby list.
		assertTrue(text(list), text(list).matches(".*小明, .*喜欢拍照的广州仔.*\\d(m|km).*") && !text(list).contains("大伟"));
	}

	@Test
	public void opensThePrintPage() throws Exception {
		discovery().findViewById(R.id.tv_discovery_dayin).performClick();
		SettingAbout page = next(SettingAbout.class);
		// The print page uses the about screen with an empty title and the right title button
		// shown.
		assertEquals("", ((TextView) page.findViewById(R.id.ctb_txt_title)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ctb_ib_right).getVisibility());
		String url = "http://www.app567.com/games/jiese/index.html?app_id=YOUR_APP_ID&id=7814";
		// The loaded URL wraps the fixed page address, URL-encoded in UTF-8, as the url parameter
		// of a redirect endpoint; the trailing & requires further parameters to follow.
		assertTrue(shadowOf(SettingsTest.web(page)).getLastLoadedUrl().startsWith(
				"https://app.appvendor.example/common/url.aspx?url=" + URLEncoder.encode(url, "UTF-8") + "&"));
	}
}
