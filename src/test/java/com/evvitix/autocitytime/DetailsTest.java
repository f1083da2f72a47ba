/*
 * Tests the store, activity and product detail screens through parallel arrays indexed by a screen
 * number s, where 0 is the store, 1 the activity and 2 the product. For each s the arrays give the
 * class, the id extra key, the collect type, an id to favourite, and view ids. open and show
 * launch a screen and wait until it has loaded or closed. click returns the intent a tap started
 * without running the target, unless a test launches it. waitUntil, settle and drain let
 * background requests finish and reach the views before assertions.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.evvitix.autocitytime.brand.activity.BrandDetailedActivity;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.MD5;
import com.evvitix.autocitytime.preferential.activity.PreferentialDetailActivity;
import com.evvitix.autocitytime.product.activity.ProductDetailsActivity;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.activity.SettingAbout;
import com.evvitix.citytest.R;

/** Store, activity and product details with their phone, map, items, favourites, share, pages and comments. */
public class DetailsTest extends AppTest {

	/**
	 * Entry s of every array here belongs to the same screen, so a new screen must be added to all
	 * of them in the same order.
	 */
	static final Class<?>[] SCREENS = {BrandDetailedActivity.class, PreferentialDetailActivity.class, ProductDetailsActivity.class};
	static final String[] KEYS = {"brandId", "activity_id", "product_id"};
	static final String[] TYPES = {"brand", "preferential", "product"};
	/**
	 * Per screen, an id that the favourite tests expect no collects row for user 1 in the seed, so
	 * a first tap adds a row and a second removes it.
	 */
	static final int[] UNCOLLECTED = {2, 2, 3};
	/**
	 * The activity and product screens share layout ids for the favourite button; only the store
	 * uses its own.
	 */
	static final int[] LIKE = {R.id.rl_brand_detaile_like, R.id.pre_detail_rl_shoucang, R.id.pre_detail_rl_shoucang};
	static final int[] NAME = {R.id.tv_brand_detaile_storeName, R.id.preferential_detail_txt_shop_name, R.id.product_detail_txt_shop_name};
	static final int[] COUNT = {R.id.tv_brand_detaile_like, R.id.preferential_btn_collectNumber, R.id.product_deail_tv_Collect};

	static BaseActivity open(int s, int id) {
		return show(s, new Intent().putExtra(KEYS[s], id));
	}

	@SuppressWarnings("unchecked")
	static BaseActivity show(int s, Intent intent) {
		Class<BaseActivity> type = (Class<BaseActivity>) SCREENS[s];
		BaseActivity a = launch(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
		// The store screen has its own loading view id, while the activity and product screens
		// share the common one.
		View load = a.findViewById(s == 0 ? R.id.fl_load_view : R.id.linner_common_loading);
		// isFinishing covers screens that close after a failed load and never hide their loading
		// view; without it unknownIdClosesWithAMessage would wait until the timeout.
		waitUntil(() -> a.isFinishing() || load.getVisibility() == View.GONE);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** the text in the row that opens the store */
	static String storeRow(Activity a) {
		// Reads the first child of the store row as a TextView, so this depends on that child
		// order in the layout.
		return ((TextView) ((ViewGroup) a.findViewById(R.id.product_detail_rl_select_businessInfo)).getChildAt(0)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * nextStarted pops the oldest started intent, so an earlier tap's intent that was never read
	 * would be returned here instead.
	 */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return nextStarted();
	}

	static String page(Intent intent, String title) {
		assertEquals(SettingAbout.class.getName(), intent.getComponent().getClassName());
		assertEquals(title, intent.getStringExtra("title"));
		return intent.getStringExtra("url");
	}

	static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static boolean collected(int s, int id) {
		// A collect exists when a collects row matches the screen's type name, this id and uid 1.
		// Ids go through Number because the table holds plain objects, not fixed int fields.
		return BackendServer.table("collects").stream().anyMatch(r -> TYPES[s].equals(r.get("type"))
				&& ((Number) r.get("id")).intValue() == id && ((Number) r.get("uid")).intValue() == 1);
	}

	static int liked(UserAccount u, int s) {
		// Picks the account's favourite counter for the screen kind, so tests can check that the
		// signed-in account is updated along with the back end.
		return s == 0 ? u.getLikeBrand() : s == 1 ? u.getLikePreferential() : u.getLikeProduct();
	}

	@Test
	public void showsAStore() {
		// The juli extra is appended to the store name after six spaces: "1.2km" gives the
		// expected text.
		BaseActivity a = show(0, new Intent().putExtra("brandId", 1).putExtra("juli", "1.2km"));
		assertEquals("天河城美食广场      1.2km", text(a, R.id.tv_brand_detaile_storeName));
		assertEquals("  020-85590001", text(a, R.id.tv_brand_detaile_tellnumber));
		assertEquals("  广州市天河区天河路208号", text(a, R.id.tv_brand_detaile_address));
		assertEquals("38", text(a, R.id.tv_brand_detaile_like));
		assertEquals("  最新活动 (1)", text(a, R.id.tv_brand_detaile_newPreferential));
		assertEquals("  新品上架 (1)", text(a, R.id.tv_brand_detaile_newProduct));
		assertEquals("周末美食节 全场8折", text(a, R.id.txt_brand_detaile_preferential_summary));
		assertEquals("招牌烧鹅饭", text(a, R.id.txt_brand_detaile_product_summary));
		assertEquals("28.0", text(a, R.id.txt_brand_detaile_product_newprice));
		assertEquals("38.0", text(a, R.id.txt_brand_detaile_product_oldprice));
		TextView old = a.findViewById(R.id.txt_brand_detaile_product_oldprice);
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertTrue(shown(a, R.id.iv_brand_detaile_storeGrade) && shown(a, R.id.btn_store_choujiang) && shown(a, R.id.btn_wei));
		a.findViewById(R.id.rl_brand_detaile_comment).performClick();
		assertEquals("该功能未开放", ShadowToast.getTextOfLatestToast());
		// Store 2 shows its own latest product price, so the fields come from the loaded store and
		// are not fixed.
		assertEquals("59.9", text(open(0, 2), R.id.txt_brand_detaile_product_newprice));
	}

	@Test
	public void showsAnActivity() {
		BaseActivity a = open(1, 1);
		assertEquals("周末美食节 全场8折", text(a, R.id.preferential_detail_txt_shop_name));
		assertEquals("免费", text(a, R.id.preferential_tv_txt_now_price));
		assertEquals("26", text(a, R.id.preferential_btn_collectNumber));
		assertEquals("2", text(a, R.id.preferential_btn_comment_onNunber));
		assertEquals("广州市天河区天河路208号", text(a, R.id.preferential_detail_txt_place_content));
		assertEquals("天河城美食广场", text(a, R.id.preferential_detail_title));
		assertEquals("天河城美食广场", storeRow(a));
		assertEquals("活动报名", text(a, R.id.btn_attend_preferential));
		assertTrue(shown(a, R.id.btn_attend_preferential) && shown(a, R.id.preferential_detail_img_shengxiaoka));
		WebView notice = a.findViewById(R.id.preferential_detail_txt_preferential_detail_content);
		// The notice is HTML loaded into a WebView with a base URL, so it is read back from the
		// shadow as raw data, not as view text.
		assertEquals("<p>周末全场菜品8折。</p>", shadowOf(notice).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void showsAProduct() {
		BaseActivity a = open(2, 1);
		assertEquals("招牌烧鹅饭", text(a, R.id.product_detail_txt_shop_name));
		assertEquals("￥28.0", text(a, R.id.preferential_tv_txt_now_price));
		assertEquals("￥38.0", text(a, R.id.preferential_cost_priceTv));
		TextView old = a.findViewById(R.id.preferential_cost_priceTv);
		assertTrue(shown(a, R.id.preferential_cost_priceTv) && (old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertTrue(shown(a, R.id.linner_isShowShopping));
		assertEquals("21", text(a, R.id.product_deail_tv_Collect));
		assertEquals("2", text(a, R.id.product_detail_tv_commentOn));
		assertEquals("020-85590001", text(a, R.id.product_detail_txt_phone_content));
		assertEquals("皮脆肉嫩的招牌烧鹅，配例汤。", text(a, R.id.product_detail_txt_introduceContent));
		assertEquals("天河城美食广场", text(a, R.id.product_titleContent));
		assertEquals("天河城美食广场", storeRow(a));
	}

	@Test
	public void phonesTheBusiness() {
		int[] views = {R.id.rl_brand_detaile_tellnumber, R.id.preferential_detail_img_phone, R.id.product_detail_layout_phone};
		for (int s = 0; s < 3; s++) {
			// Each screen opens the dialer with ACTION_DIAL and a tel: URI built from the store's
			// phone, so nothing is called directly.
			Intent dial = click(open(s, 1), views[s]);
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:020-85590001", dial.getDataString());
		}
	}

	@Test
	public void showsTheStoreOnAMap() {
		// The address row's intent is launched as the map screen, which shows the name, the
		// address and the labelled coordinates.
		Activity map = launch(AmapActivity.class, click(open(0, 1), R.id.rl_brand_detaile_address));
		assertEquals("天河城美食广场", text(map, R.id.tv_amap_shopname));
		assertEquals("广州市天河区天河路208号", text(map, R.id.tv_amap_address));
		assertEquals("纬度：23.1335  经度：113.2712", text(map, R.id.tv_amap_position));
	}

	@Test
	public void browsesAStoresItems() {
		BaseActivity a = open(0, 3);
		// get returns the boxed extra, so comparing it with Integer 3 also checks that activity_id
		// is stored as an int.
		assertEquals(3, click(a, R.id.ll_brand_detaile_openPreferential).getExtras().get("activity_id"));
		assertEquals(3, click(a, R.id.ll_brand_detaile_openProduct).getIntExtra("product_id", 0));
		int[] rows = {R.id.rl_brand_detaile_newPreferential, R.id.rl_brand_detaile_newProduct};
		String[] names = {"亲子手工课", "亲子乐园门票"};
		// s starts at 1 so that rows[s - 1] and names[s - 1] line up with NAME[s] for the activity
		// and product screens.
		for (int s = 1; s < 3; s++) {
			CommonBrandWareActivity wares = launch(CommonBrandWareActivity.class, click(a, rows[s - 1]));
			GridView grid = wares.findViewById(R.id.gv_common_brand_ware);
			// The ware grid fills from a background request; store 3 is expected to have exactly
			// one item of each kind.
			waitUntil(() -> grid.getAdapter().getCount() == 1);
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			assertEquals(names[s - 1], text(show(s, nextStarted()), NAME[s]));
		}
	}

	@Test
	public void favouriteThenUnfavouriteRestoresTheCounts() {
		UserAccount me = signIn("小明");
		for (int s = 0; s < 3; s++) {
			BaseActivity a = open(s, UNCOLLECTED[s]);
			// The count and likes are read before the tap, so the test holds whatever the seed
			// numbers are.
			int count = Integer.parseInt(text(a, COUNT[s])), likes = liked(me, s);
			a.findViewById(LIKE[s]).performClick();
			// The collect request runs in the background, so the test waits for its toast before
			// reading the counts.
			toast("收藏成功");
			assertEquals("" + (count + 1), text(a, COUNT[s]));
			assertEquals(likes + 1, liked(me, s));
			assertTrue(collected(s, UNCOLLECTED[s]));
			a.findViewById(LIKE[s]).performClick();
			toast("取消收藏");
			assertEquals("" + count, text(a, COUNT[s]));
			// After unfavouriting, both the on-screen count and the account's counter are back to
			// their earlier values, and the collects row is gone.
			assertEquals(likes, liked(me, s));
			assertFalse(collected(s, UNCOLLECTED[s]));
		}
	}

	@Test
	public void favouriteWithoutSignInOpensSignInAndChangesNothing() {
		for (int s = 0; s < 3; s++) {
			BaseActivity a = open(s, UNCOLLECTED[s]);
			String count = text(a, COUNT[s]);
			Intent login = click(a, LIKE[s]);
			assertEquals(AuthLoginActivity.class.getName(), login.getComponent().getClassName());
			assertTrue(login.getBooleanExtra("isMainComing", false));
			// settle lets any request the tap might have started finish before the count is
			// checked again.
			settle();
			assertEquals(count, text(a, COUNT[s]));
		}
		// Seven is the collects row count the seed is expected to hold, so a larger size would
		// mean a tap without sign-in added a row.
		assertEquals(7, BackendServer.table("collects").size());
	}

	@Test
	public void unknownIdClosesWithAMessage() {
		// Each screen closes with its own failure text; index s follows the SCREENS order.
		String[] messages = {"没有数据", "网络异常!!", "网络异常，读取数据失败!"};
		for (int s = 0; s < 3; s++) {
			assertTrue(open(s, 99).isFinishing());
			assertEquals(messages[s], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void productPriceTexts() {
		// Product 7 shows a fixed text in place of a price, product 3 shows its sale price, and
		// neither shows the crossed-out old price.
		BaseActivity a = open(2, 7);
		assertEquals("现场消费", text(a, R.id.preferential_tv_txt_now_price));
		assertFalse(shown(a, R.id.preferential_cost_priceTv));
		a = open(2, 3);
		assertEquals("￥80.0", text(a, R.id.preferential_tv_txt_now_price));
		assertFalse(shown(a, R.id.preferential_cost_priceTv));
		// The same row index 2 is taken as product 3; a sale of 0 turns its price text into the
		// free label.
		BackendServer.table("products").get(2).put("sale", 0);
		a = open(2, 3);
		assertEquals("免费", text(a, R.id.preferential_tv_txt_now_price));
		assertFalse(shown(a, R.id.preferential_cost_priceTv));
	}

	@Test
	public void sharesWithThePosition() {
		// Starting the location client supplies the position that each share intent carries as
		// latitude and longitude floats.
		BaseApplication.getInstance().mLocationClient.start();
		signIn("小明");
		for (int s = 0; s < 3; s++) {
			// The share button starts a chooser, and the actual share intent travels inside it as
			// EXTRA_INTENT.
			Intent share = click(open(s, 1), R.id.ctb_ib_right).getParcelableExtra(Intent.EXTRA_INTENT);
			// The link ends with a per-screen code taken from "312".charAt(s): 3 for the store, 1
			// for the activity and 2 for the product.
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(ConstData.ShareUrl + "1-1-1-" + "312".charAt(s) + "-android.htm"));
			assertEquals(23.1291f, share.getFloatExtra("latitude", 0), 0);
			assertEquals(113.2644f, share.getFloatExtra("longitude", 0), 0);
		}
	}

	@Test
	public void opensTheStoreLottery() {
		signIn("小明");
		String url = page(click(open(0, 1), R.id.btn_store_choujiang), "抽奖");
		// The device id in the middle varies, so only both ends are checked; the md5 is taken of
		// the user id "1".
		assertTrue(url, url.startsWith(ConstData.ShareUrl + "cj/index.aspx?user_id=1&shop_id=1&deviceid="));
		assertTrue(url, url.endsWith("&md5=" + MD5.getMD5("1") + "&app_id=1&token=" + ConstData.TOKEN));
	}

	@Test
	public void opensTheMicroSite() {
		assertEquals("http://127.0.0.1:8090/news.aspx?app_id=1", page(click(open(0, 1), R.id.btn_wei), "天河城美食微站"));
	}

	@Test
	public void commentsAddToTheCount() {
		signIn("小明");
		// The product screen starts comments with type "product". The activity screen starts them
		// for a result, so the new count can come back.
		assertEquals("product", click(open(2, 1), R.id.rl_predetail_layout_char).getStringExtra("type"));
		BaseActivity a = open(1, 1);
		a.findViewById(R.id.rl_predetail_layout_chat).performClick();
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(201, request.requestCode);
		assertEquals(1, request.intent.getIntExtra("inforId", 0));
		CommonCommentNewActivity c = launch(CommonCommentNewActivity.class, request.intent);
		ListView list = c.findViewById(R.id.lv_comment_new);
		// Waits for the existing rows before sending, so a count of 5 afterwards means exactly one
		// row was added.
		waitUntil(() -> list.getAdapter().getCount() == 4);
		((EditText) c.findViewById(R.id.et_comment_new_content)).setText("好玩[微笑]");
		c.findViewById(R.id.btn_comment_new_send).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 5);
		TextView sent = list.getAdapter().getView(1, null, list).findViewById(R.id.common_news_txt_details_comment_sendContent);
		assertEquals("好玩[微笑]", sent.getText().toString());
		// The text keeps the bracketed face code but carries one ImageSpan, so that code is drawn
		// as an image.
		assertEquals(1, ((Spanned) sent.getText()).getSpans(0, sent.length(), ImageSpan.class).length);
		// Hands the comment screen's result back to the activity screen as onActivityResult would,
		// and the comment count goes from 2 to 3.
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("3", text(a, R.id.preferential_btn_comment_onNunber));
	}

	@Test
	public void showsPictureAndTextDetails() {
		String[] contents = {"<p>周末全场菜品8折。</p>", "皮脆肉嫩的招牌烧鹅，配例汤。"};
		for (int s = 1; s < 3; s++) {
			Intent intent = click(open(s, 1), R.id.rl_product_detail_image_textInfo);
			WebView web = launch(CommonGraphicDetailsActivity.class, intent).findViewById(R.id.wv_common_graphic_details);
			// The details screen loads its content in the background, so the test waits for the
			// first loadDataWithBaseURL before reading it.
			waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
			assertEquals(contents[s - 1], shadowOf(web).getLastLoadDataWithBaseURL().data);
		}
	}

	@Test
	public void signsUpForAnActivity() {
		signIn("小明");
		String url = page(click(open(1, 1), R.id.btn_attend_preferential), "参加活动");
		// The imei value depends on the device, so it is matched loosely; the other parameters
		// must appear in this exact order.
		assertTrue(url, url.matches("https://apply\\.example/SmsManage/activity_apply\\.aspx\\?app_id=1&id=1&imei=[^&]*&user_id=1&client_type=1"));
	}

	@Test
	public void opensTheZodiacCard() {
		String url = page(click(open(1, 1), R.id.preferential_detail_img_shengxiaoka), "生肖卡：属龙的朋友免费加菜");
		// The zodiac card opens the same news page address as the store's micro site.
		assertEquals("http://127.0.0.1:8090/news.aspx?app_id=1", url);
	}

	@Test
	public void favouriteBeforeTheDetailsLoadSendsNothing() {
		signIn("小明");
		Throwable[] crash = {null};
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// A temporary default handler records any exception thrown on another thread, which would
		// not fail the test by itself; finally restores the old handler for later tests.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			// With no active network the details never load, so the favourite tap happens before
			// any data exists.
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			launch(PreferentialDetailActivity.class, new Intent().putExtra("activity_id", 1)).findViewById(LIKE[1]).performClick();
			drain();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// The test fails only if some thread threw while the tap and its background work ran.
		assertNull(crash[0]);
	}

	@Test
	public void leavingWhileLoadingOrCollectingIsQuiet() {
		signIn("小明");
		for (int s = 0; s < 3; s++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCREENS[s]).putExtra(KEYS[s], UNCOLLECTED[s]);
			// Creating and destroying at once ends the screen while its load is still running;
			// drain then lets that load finish against the destroyed screen.
			Robolectric.buildActivity(SCREENS[s].asSubclass(Activity.class), intent).create().destroy();
			drain();
			ActivityController<?> c = Robolectric.buildActivity(SCREENS[s].asSubclass(Activity.class), intent).setup();
			View load = c.get().findViewById(s == 0 ? R.id.fl_load_view : R.id.linner_common_loading);
			waitUntil(() -> load.getVisibility() == View.GONE);
			// The favourite request is still in flight when the screen is destroyed, so its result
			// arrives after the screen is gone.
			c.get().findViewById(LIKE[s]).performClick();
			c.destroy();
			drain();
		}
	}

	/** Waits for the tasks already started to end, then lets their results reach the screen. */
	static void drain() {
		boolean[] done = {false};
		// The serial executor runs its tasks one at a time in order, so this marker runs only
		// after every task already queued through it. That is AsyncTask.execute's default, and
		// tasks sent straight to the thread pool are not covered.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		waitUntil(() -> done[0]);
		// settle then idles the main looper so the finished tasks' onPostExecute steps reach the
		// views.
		settle();
	}
}
