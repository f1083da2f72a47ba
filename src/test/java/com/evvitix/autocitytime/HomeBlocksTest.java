/*
 * Tests for the home page's dynamic blocks, the screens and lists they start, the brand tab, and
 * adapters built directly without a screen. home() launches MainActivity and waits until the
 * loading overlay is gone, and block() then searches the dynamic content area for a block of the
 * given view class. started() and assertList() check the component and extras of the next started
 * intent, and row() finds a backend row so a test can edit it before the home page loads. Adapter
 * tests build their own data and call getView directly.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.evvitix.autocitytime.brand.activity.BrandDetailedActivity;
import com.evvitix.autocitytime.brand.adapter.BrandListViewAdapter;
import com.evvitix.autocitytime.brand.adapter.BrandMainGridViewAdapter;
import com.evvitix.autocitytime.common.model.Brand;
import com.evvitix.autocitytime.common.model.PreferentialDetails;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.autocitytime.dynamic.view.DynamicMeunView_30000;
import com.evvitix.autocitytime.dynamic.view.DynamicMeunView_30002;
import com.evvitix.autocitytime.dynamic.view.DynamicMeunView_30003;
import com.evvitix.autocitytime.dynamic.view.DynamicMeunView_30004;
import com.evvitix.autocitytime.preferential.activity.PreferentialDetailActivity;
import com.evvitix.autocitytime.preferential.adapter.PrefernetialOtherNewAdapter;
import com.evvitix.autocitytime.product.activity.ProductDetailsActivity;
import com.evvitix.citytest.R;

/** The home page's blocks, the list they lead to, and the two grid adapters no screen uses. */
public class HomeBlocksTest extends AppTest {

	static MainActivity home() {
		MainActivity main = launch(MainActivity.class);
		View load = main.findViewById(R.id.view_index_load);
		waitUntil(() -> load.getVisibility() == View.GONE);
		return main;
	}

	/**
	 * Each call launches a fresh home page; a missing block fails with the class name.
	 */
	static <T extends View> T block(Class<T> type) {
		ViewGroup content = (ViewGroup) home().findViewById(R.id.ll_dynamic_index_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (type.isInstance(content.getChildAt(i))) {
				return type.cast(content.getChildAt(i));
			}
		}
		throw new AssertionError(type.getName());
	}

	static Intent started(Class<?> type) {
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Lists open in CommonListActivity with a back button; the tests show TYPE 1 for products, 2
	 * for activities and 3 for brands.
	 */
	static void assertList(int type, Intent intent) {
		assertEquals(CommonListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getIntExtra("TYPE", 0));
		assertTrue(intent.getBooleanExtra("isShowBack", false));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the resource id the image's drawable was created from, or -1 when it did not come from
	 * a resource.
	 */
	static int drawn(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds a fresh row view for the position and passes it as the clicked view.
	 */
	static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static Map<String, Object> row(String table, String key, int id) {
		for (Map<String, Object> r : BackendServer.table(table)) {
			// Going through Number accepts any boxed numeric type the table stores.
			if (((Number) r.get(key)).intValue() == id) {
				return r;
			}
		}
		throw new AssertionError(table + id);
	}

	@Test
	public void opensActivityChannel() {
		DynamicMeunView_30000 block = block(DynamicMeunView_30000.class);
		click((GridView) block.findViewById(R.id.gv_dynamic_meun_view_30000), 1);
		Intent channel = nextStarted();
		// The second grid cell opens the activity list for type id 2 with that channel's title.
		assertList(2, channel);
		assertEquals(2, channel.getIntExtra("typeId", 0));
		assertEquals("购物", channel.getStringExtra("titleName"));
		block.findViewById(R.id.title_layout).performClick();
		Intent all = nextStarted();
		assertList(2, all);
		// The block title opens the same list with no typeId extra, so no channel is selected.
		assertFalse(all.hasExtra("typeId"));
	}

	@Test
	public void opensPopularProduct() {
		DynamicMeunView_30002 block = block(DynamicMeunView_30002.class);
		ListView list = (ListView) block.findViewById(R.id.shangpin_listview);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("夏季纯棉T恤", text(row, R.id.tv_shangpin_miaoshu));
		assertEquals("59.9", text(row, R.id.tv_shangpin_jiage));
		TextView max = (TextView) row.findViewById(R.id.tv_shangpin_yuanjia);
		assertEquals("99.0元", max.getText().toString());
		// The original price has the yuan sign appended and is drawn struck through.
		assertTrue((max.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		click(list, 1);
		assertEquals(2, started(ProductDetailsActivity.class).getIntExtra("product_id", 0));
		block.findViewById(R.id.btn_more).performClick();
		assertList(1, nextStarted());
	}

	@Test
	public void opensFeaturedActivity() {
		DynamicMeunView_30003 block = block(DynamicMeunView_30003.class);
		View row = ((ViewGroup) block.findViewById(R.id.ll_huodong)).getChildAt(1);
		assertEquals("北京路潮流馆", text(row, R.id.tv_huodong_name));
		assertEquals("夏季新品发布会", text(row, R.id.tv_huodong_miaoshu));
		assertEquals("46", text(row, R.id.tv_huodong_renshu));
		row.performClick();
		// Reads the extra through getExtras so the check also requires the id to be boxed as an
		// Integer.
		assertEquals(Integer.valueOf(2), started(PreferentialDetailActivity.class).getExtras().get("activity_id"));
		block.findViewById(R.id.title_layout).performClick();
		assertList(2, nextStarted());
	}

	@Test
	public void showsActivityDistanceAndHidesNoJoins() {
		// Moves store 2 and zeroes activity 3's joins before the page loads; the expected strings
		// show metres below a kilometre, whole km for 16 and one decimal for 3.3.
		row("stores", "id", 2).put("x", 113.43);
		row("stores", "id", 2).put("y", 23.1291);
		row("activities", "aid", 3).put("joinCount", 0);
		ViewGroup rows = (ViewGroup) block(DynamicMeunView_30003.class).findViewById(R.id.ll_huodong);
		assertEquals("850m", text(rows.getChildAt(0), R.id.tv_huodong_weizhi));
		assertEquals("16km", text(rows.getChildAt(1), R.id.tv_huodong_weizhi));
		assertEquals("3.3km", text(rows.getChildAt(2), R.id.tv_huodong_weizhi));
		assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.tv_huodong_renshu).getVisibility());
		// With no joins, both the count and its label are hidden.
		assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.textView1).getVisibility());
	}

	@Test
	public void opensHotBrand() {
		DynamicMeunView_30004 block = block(DynamicMeunView_30004.class);
		assertEquals("北京路潮流馆", text(block, R.id.center_text));
		// Both side views are sized to 80 pixels wide.
		assertEquals(80, block.findViewById(R.id.left_image).getLayoutParams().width);
		assertEquals(80, block.findViewById(R.id.right_text).getLayoutParams().width);
		block.findViewById(R.id.center_image).performClick();
		assertEquals(2, started(BrandDetailedActivity.class).getIntExtra("brandId", 0));
		block.findViewById(R.id.title_layout).performClick();
		assertList(3, nextStarted());
	}

	@Test
	public void listsBrandsAndOpensOne() {
		MainActivity main = home();
		main.findViewById(R.id.main_brand).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_common_list);
		// The second data row, counted after any header views.
		int second = list.getHeaderViewsCount() + 1;
		// Waits until the list is long enough that this position is a data row, not a footer.
		waitUntil(() -> list.getCount() > second + list.getFooterViewsCount());
		View row = list.getAdapter().getView(second, null, list);
		assertEquals("天河城美食广场", text(row, R.id.tv_store_name));
		assertEquals("850m", text(row, R.id.tv_store_juli));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_store_vip).getVisibility());
		list.performItemClick(row, second, second);
		Intent store = started(BrandDetailedActivity.class);
		assertEquals(1, store.getIntExtra("brandId", 0));
		// The shown distance is passed on to the brand screen as the juli extra.
		assertEquals("850m", store.getStringExtra("juli"));
	}

	@Test
	public void brandGridAsksForMoreOncePerGrowthAndSavesImagesOffWifi() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<Brand> brands = new ArrayList<Brand>();
		for (int i = 0; i < 12; i++) {
			Brand brand = new Brand();
			brand.setStarName("店" + i);
			brand.setStarLogo("http://127.0.0.1:8090/img/logo1_small.png");
			brands.add(brand);
		}
		// The adapter starts with 8 of the 12 brands; the callback counts how often it asks for
		// more.
		List<Brand> shown = new ArrayList<Brand>(brands.subList(0, 8));
		int[] asked = {0};
		GridView grid = new GridView(host);
		BrandMainGridViewAdapter adapter = new BrandMainGridViewAdapter(host, shown, grid,
				host.getWindowManager().getDefaultDisplay(), () -> asked[0]++);
		for (int i = 0; i < 8; i++) {
			adapter.getView(i, null, grid);
		}
		// Rendering all eight cells asks for more once.
		assertEquals(1, asked[0]);
		shown.addAll(brands.subList(8, 12));
		for (int i = 0; i < 12; i++) {
			adapter.getView(i, null, grid);
		}
		// After four more brands are added, rendering all twelve asks only once more: one request
		// per growth of the list, not one per cell.
		assertEquals(2, asked[0]);
		// Before the Wi-Fi-only image setting is on, the logo view carries no tag.
		assertNull(adapter.getView(0, null, grid).findViewById(R.id.iv_brand_main_item_logo).getTag());
		BaseApplication.getInstance().getSettingSystem().setWifiLoadImage(true);
		View cell = adapter.getView(0, null, grid);
		assertEquals("店0", text(cell, R.id.txt_brand_main_item_storeName));
		assertEquals("", cell.findViewById(R.id.iv_brand_main_item_logo).getTag());
		// With the setting on, the cell shows the default drawable and its logo view is tagged
		// with an empty string.
		assertEquals(R.drawable.default_activity, drawn(cell.findViewById(R.id.iv_brand_main_item_logo)));
	}

	@Test
	public void recycledBrandRowWithoutLogoShowsTheDefault() {
		List<Brand> brands = new ArrayList<Brand>();
		for (int i = 1; i >= 0; i--) {
			Brand brand = new Brand();
			brand.setAddress("");
			// The first brand has a logo and the second has none.
			brand.setStarLogo(i == 1 ? BackendServer.IMG + "logo1_small.png" : null);
			brands.add(brand);
		}
		BrandListViewAdapter adapter = new BrandListViewAdapter(RuntimeEnvironment.getApplication(), brands);
		// Binds brand 0's row, then recycles it for brand 1.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		settle();
		// Even after pending work settles, the recycled row shows the gray placeholder, not the
		// first brand's logo.
		assertEquals(R.drawable.shangpin_bg_gray, drawn(row.findViewById(R.id.iv_store_logo)));
	}

	@Test
	public void adGridAlwaysShowsFourCells() {
		PreferentialDetails ad = new PreferentialDetails();
		ad.setBiglogo("http://127.0.0.1:8090/img/a1big.png");
		PreferentialDetails noLogo = new PreferentialDetails();
		noLogo.setBiglogo("");
		PrefernetialOtherNewAdapter adapter = new PrefernetialOtherNewAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(ad, noLogo));
		// Two ads still yield four cells.
		assertEquals(4, adapter.getCount());
		assertEquals(R.drawable.shangpin_bg_gray, drawn(adapter.getView(0, null, null)));
		assertEquals(R.drawable.quan_tuo_ming, drawn(adapter.getView(1, null, null)));
		// The ad without a logo and the positions past the list both show the same drawable, while
		// the ad with a logo starts on the gray placeholder.
		assertEquals(R.drawable.quan_tuo_ming, drawn(adapter.getView(3, null, null)));
	}

	@Test
	public void homeOverlayGoesAlsoWhenServerIsUnreachable() {
		String root = ConstData.WEBSERVECE_ROOT;
		// Points requests at a closed loopback port; home() still returns only because the overlay
		// goes away.
		ConstData.WEBSERVECE_ROOT = "http://127.0.0.1:1/v1/";
		try {
			ViewGroup content = (ViewGroup) home().findViewById(R.id.ll_dynamic_index_content);
			assertEquals(0, content.getChildCount());
		} finally {
			// Restores the root so later tests reach the backend.
			ConstData.WEBSERVECE_ROOT = root;
		}
	}

	@Test
	public void emptyBlocksDrawNothing() {
		Context context = RuntimeEnvironment.getApplication();
		List<Menus_0_Info> none = new ArrayList<Menus_0_Info>();
		// Each block gets an empty list and a list with one default menu item, and in both cases
		// builds no children.
		for (List<Menus_0_Info> menus : Arrays.asList(none, Arrays.asList(new Menus_0_Info()))) {
			assertEquals(0, new DynamicMeunView_30002(context, menus, "").getChildCount());
			assertEquals(0, new DynamicMeunView_30003(context, menus, "").getChildCount());
			assertEquals(0, new DynamicMeunView_30004(context, menus).getChildCount());
		}
		// The channel block hides itself when it has no menus.
		assertEquals(View.GONE, new DynamicMeunView_30000(context, none).getVisibility());
	}
}
