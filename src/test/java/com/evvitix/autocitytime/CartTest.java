/*
 * Drives the product details screen and the cart screen against the back end's seed data. The buy
 * button raises a number dialog that starts at 1, and each plus tap adds one before confirming.
 * The stored cart rows are then read back through CityShoppingCarDataHelper. The helpers chain
 * open, add, confirm and view, and each test starts from the fresh back end and settings that
 * AppTest sets up.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.evvitix.autocitytime.common.model.UserShopCarDetail;
import com.evvitix.autocitytime.common.sqldata.CityShoppingCarDataHelper;
import com.evvitix.autocitytime.product.activity.ProductDetailsActivity;
import com.evvitix.autocitytime.setting.activity.ShoppingCarNewActivity;
import com.evvitix.citytest.R;

/** Adding a product to the cart and viewing the cart; the cart's rules. */
public class CartTest extends AppTest {

	static ProductDetailsActivity product(int id) {
		ProductDetailsActivity a = launch(ProductDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("product_id", id));
		// The loading view turning GONE marks that the product has loaded, so buttons are only
		// clicked once the details are on screen.
		waitUntil(() -> a.findViewById(R.id.linner_common_loading).getVisibility() == View.GONE);
		return a;
	}

	/** Taps plus that many times in the number dialog now showing, then confirms. */
	static void confirm(FragmentActivity a, int plus) {
		// The dialog is added through a fragment transaction that runs on the main looper, so the
		// helper waits for the "dialog" tag before it reaches into the dialog's views.
		waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		for (int i = 0; i < plus; i++) {
			dialog.findViewById(R.id.uwn_btn_plus).performClick();
		}
		dialog.findViewById(R.id.uwn_btn_confirm).performClick();
	}

	/**
	 * Adds product 1 with the given plus taps, then taps buy again and expects the already-in-cart
	 * toast, so the same product is not added twice. The cart button's started intent is then
	 * launched as the real cart screen.
	 */
	static ShoppingCarNewActivity addAndView(int plus) {
		ProductDetailsActivity a = product(1);
		a.findViewById(R.id.btn_wares_details_nowBuy).performClick();
		confirm(a, plus);
		a.findViewById(R.id.btn_wares_details_nowBuy).performClick();
		assertEquals("购物车已存在!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_wares_details_lookCar).performClick();
		return launch(ShoppingCarNewActivity.class, nextStarted());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void addsAProductToTheCart() {
		ProductDetailsActivity a = product(1);
		a.findViewById(R.id.btn_wares_details_nowBuy).performClick();
		confirm(a, 1);
		assertEquals("加入购物车成功!", ShadowToast.getTextOfLatestToast());
		List<UserShopCarDetail> cars = new CityShoppingCarDataHelper(a).getCityShoppingCarList();
		assertEquals(1, cars.size());
		assertEquals(1, cars.get(0).getAid());
		// One plus tap on the starting quantity of 1 gives 2.
		assertEquals(2, cars.get(0).getNumber());
		assertEquals(28.0, cars.get(0).getSale(), 0);
		assertEquals("天河城美食广场", cars.get(0).getStoreName());
	}

	@Test
	public void viewsTheCartWithOneRowPerProduct() {
		ShoppingCarNewActivity cart = addAndView(1);
		ListView list = cart.findViewById(R.id.lv_shopping_car_new);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("招牌烧鹅饭", text(row, R.id.tv_shopping_car_new_item_name));
		assertEquals("￥28.0 × 2", text(row, R.id.tv_shopping_car_new_item_price));
		// The total is sale times quantity with two decimals: 28.0 × 2 = 56.00.
		assertEquals("合计：￥56.00", text(cart.getWindow().getDecorView(), R.id.tv_shopping_car_new_total));
	}

	@Test
	public void quantityChangeUpdatesTheTotalAndDeleteRemovesTheRow() {
		ShoppingCarNewActivity cart = addAndView(0);
		ListView list = cart.findViewById(R.id.lv_shopping_car_new);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_shopping_car_new_item_number).performClick();
		// addAndView(0) stored a quantity of 1; two plus taps in the cart's own dialog make it 3,
		// so the total becomes 28 × 3 = 84.00.
		confirm(cart, 2);
		View window = cart.getWindow().getDecorView();
		assertEquals("合计：￥84.00", text(window, R.id.tv_shopping_car_new_total));
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_shopping_car_new_item_delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("合计：￥0.00", text(window, R.id.tv_shopping_car_new_total));
	}

	@Test
	public void productWithoutAPriceCannotBeAdded() {
		// Row index 2 of the products table is edited and product 3 is then opened, so the test
		// relies on that row holding id 3. With showShooping true and sale 0, only the missing
		// price can block the add.
		Map<String, Object> free = BackendServer.table("products").get(2);
		free.put("sale", 0);
		free.put("showShooping", true);
		ProductDetailsActivity a = product(3);
		a.findViewById(R.id.btn_wares_details_nowBuy).performClick();
		assertEquals("该商品不能加入购物车", ShadowToast.getTextOfLatestToast());
		assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
		assertEquals(0, new CityShoppingCarDataHelper(a).getCityShoppingCarList().size());
	}
}
