/*
 * Lists cart items read from a local database helper, showing each item's unit price times its
 * quantity and a running total. refresh() is the single path that reloads rows from the database,
 * recomputes the total and redraws the list. The quantity dialog callback and the delete button
 * each write to the database first and then call refresh, so the screen mirrors stored data. The
 * helper is created in onCreate and closed in onDestroy.
 */
package com.evvitix.autocitytime.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.common.model.UserShopCarDetail;
import com.evvitix.autocitytime.common.sqldata.CityShoppingCarDataHelper;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.UpdateWaresNumberDialog;
import com.evvitix.citytest.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车（本地数据库）：修改数量、删除、合计
 */
public class ShoppingCarNewActivity extends BaseActivity {
    private CityShoppingCarDataHelper shoppingCarDataHelper;
    /**
     * This list is shared with the adapter. refresh clears and refills it in place rather than
     * replacing it, so the adapter keeps reading the current rows.
     */
    private final List<UserShopCarDetail> cars = new ArrayList<UserShopCarDetail>();
    private CarAdapter adapter;
    private TextView tvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_car_new);
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText("购物车");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        shoppingCarDataHelper = new CityShoppingCarDataHelper(this);
        tvTotal = (TextView) findViewById(R.id.tv_shopping_car_new_total);
        ListView lvCar = (ListView) findViewById(R.id.lv_shopping_car_new);
        // While cars is empty, the ListView shows this view instead of rows.
        lvCar.setEmptyView(findViewById(R.id.tv_shopping_car_new_empty));
        adapter = new CarAdapter();
        lvCar.setAdapter(adapter);
        // Must run after adapter and tvTotal are assigned, because refresh uses both.
        refresh();
    }

    private void refresh() {
        cars.clear();
        cars.addAll(shoppingCarDataHelper.getCityShoppingCarList());
        double total = 0;
        for (UserShopCarDetail car : cars) {
            // Example: items at 12.5 × 2 and 3.0 × 1 sum to 28.0, shown as 合计：￥28.00. An empty
            // cart shows 0.00.
            total += car.getSale() * car.getNumber();
        }
        tvTotal.setText("合计：￥" + new DecimalFormat("0.00").format(total));
        adapter.notifyDataSetChanged();
    }

    private void updateNumber(final UserShopCarDetail car) {
        UpdateWaresNumberDialog dialog = new UpdateWaresNumberDialog(this, car.getNumber(), car.getSale());
        dialog.setIUpdateNumber(new UpdateWaresNumberDialog.IUpdateNumber() {
            @Override
            public void updateWaresNumber(int count) {
                // Stores the chosen count under the item's aid, then reloads everything so the row
                // and the total pick up the new value.
                shoppingCarDataHelper.updateNumber(car.getAid(), count);
                refresh();
            }
        });
        dialog.show(getSupportFragmentManager().beginTransaction(), "dialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shoppingCarDataHelper.close();
    }

    class CarAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cars.size();
        }

        @Override
        public Object getItem(int position) {
            return cars.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift after a delete.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Every text, the image and both listeners are set again
            // below, so a reused row does not keep the previous item's data.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shopping_car_new_item, parent, false);
            }
            final UserShopCarDetail car = cars.get(position);
            SystemUtil.initImages(ShoppingCarNewActivity.this, car.getImgUrl(), (ImageView) convertView.findViewById(R.id.iv_shopping_car_new_item_img),
                    getAsyncImageLoader(), false, R.drawable.shangpin_bg_gray, false, null);
            ((TextView) convertView.findViewById(R.id.tv_shopping_car_new_item_name)).setText(car.getName());
            ((TextView) convertView.findViewById(R.id.tv_shopping_car_new_item_store)).setText(car.getStoreName());
            ((TextView) convertView.findViewById(R.id.tv_shopping_car_new_item_price)).setText("￥" + car.getSale() + " × " + car.getNumber());
            // Listeners are rebound on each call so they capture this row's car, not the item the
            // recycled view showed before.
            convertView.findViewById(R.id.btn_shopping_car_new_item_number).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateNumber(car);
                }
            });
            convertView.findViewById(R.id.btn_shopping_car_new_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes at once by aid, with no confirmation, then refresh updates both the
                    // list and the total.
                    shoppingCarDataHelper.deleteCityShoppingCar(car.getAid());
                    refresh();
                }
            });
            return convertView;
        }
    }
}
