/*
 * Shows one shop's activities or products in a grid. The cell layout, the cell's view ids and the
 * detail screen class all come from the intent. A background task reads pages until one comes back
 * short, then the adapter fills each cell with an image, names, a join count or price, and the
 * distance from the last known location. Tapping a cell starts the class named in the "class"
 * extra with the item's AID.
 */
package com.evvitix.autocitytime;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.service.PreferentialService;
import com.evvitix.autocitytime.common.service.ProductService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.citytest.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家的活动或商品：格子的布局、控件和详情界面都由调用者传入
 */
public class CommonBrandWareActivity extends BaseActivity {
    private static final String TAG = "CommonBrandWareActivity";
    private final List<Menus_0_Info> wares = new ArrayList<Menus_0_Info>();
    /**
     * True only when searchType is exactly "preferential"; any other or missing value means
     * products.
     */
    private boolean isPreferential;
    private int layoutId;
    /**
     * Needs at least six ids. Index 0 is the image; the text slots 1 to 5 mean different things
     * depending on isPreferential.
     */
    private int[] viewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_brand_ware);
        final Intent data = getIntent();
        final int shopId = data.getIntExtra("shopId", 0);
        isPreferential = "preferential".equals(data.getStringExtra("searchType"));
        layoutId = data.getIntExtra("layoutId", 0);
        viewId = data.getIntArrayExtra("viewId");
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText(isPreferential ? "最新活动" : "新品上架");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());

        GridView gridView = (GridView) findViewById(R.id.gv_common_brand_ware);
        final WareAdapter adapter = new WareAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // An unknown class name is logged and the tap does nothing.
                    Intent intent = new Intent(CommonBrandWareActivity.this, Class.forName(data.getStringExtra("class")));
                    // The key depends on the mode so the detail screen finds the id under the name
                    // it reads.
                    intent.putExtra(isPreferential ? "activity_id" : "product_id", wares.get(position).getAID());
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    SystemUtil.log(TAG, "找不到详情界面：" + e);
                }
            }
        });
        new AsyncTask<Void, Void, List<Menus_0_Info>>() {
            @Override
            protected List<Menus_0_Info> doInBackground(Void... params) {
                List<Menus_0_Info> all = new ArrayList<Menus_0_Info>();
                // Requests pages from 1 until one fails or has fewer than 10 items. Pages of 10,
                // 10 and 3 give 23 items from three requests. With exactly 20 items, a third
                // request is still needed to end the loop. A failure on page 1 is reported as
                // null; a later failure keeps what was already loaded.
                for (int page = 1; ; page++) {
                    List<Menus_0_Info> list = isPreferential ? PreferentialService.getShopPreferentialList(shopId, page)
                            : ProductService.getShopProductList(shopId, page);
                    if (list == null) {
                        return page == 1 ? null : all;
                    }
                    all.addAll(list);
                    if (list.size() < 10) {
                        return all;
                    }
                }
            }

            @Override
            protected void onPostExecute(List<Menus_0_Info> result) {
                if (result == null) {
                    SystemUtil.showToast(CommonBrandWareActivity.this, "网络异常，读取数据失败!");
                    return;
                }
                // An empty result shows a toast and then falls through, which adds nothing.
                if (result.size() == 0) {
                    SystemUtil.showToast(CommonBrandWareActivity.this, isPreferential ? "暂无活动" : "暂无商品");
                }
                wares.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private String getDistance(Menus_0_Info ware) {
        // No location result yet, so the distance is shown as unknown.
        MapModel mapModel = BaseApplication.getInstance().getMapModel();
        if (mapModel == null) {
            return "未知";
        }
        // The distance in meters is cut to a whole number.
        long n = (long) DistanceUtil.getDistance(new LatLng(mapModel.getLatitude(), mapModel.getLongitude()), new LatLng(ware.getY(), ware.getX()));
        // 850 gives "850m" and 3456 gives "3.5km". 12345 gives "12km" because 12 is over 10. 10999
        // gives "11.0km" because the integer 10 is not over 10, so one decimal is kept.
        return n < 1000 ? n + "m" : n / 1000 > 10 ? n / 1000 + "km" : new DecimalFormat("0.0").format(n / 1000.000) + "km";
    }

    private String getPrice(double sale) {
        // A negative sale means paying on site. 0 is free, and 12.5 gives "￥12.5".
        if (sale < 0) {
            return "现场消费";
        }
        return sale == 0 ? "免费" : "￥" + sale;
    }

    class WareAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return wares.size();
        }

        @Override
        public Object getItem(int position) {
            return wares.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(layoutId, parent, false);
            }
            Menus_0_Info ware = wares.get(position);
            SystemUtil.initImages(CommonBrandWareActivity.this, ware.getImgUrl(), (ImageView) convertView.findViewById(viewId[0]),
                    getAsyncImageLoader(), false, R.drawable.shangpin_bg_gray, false, null);
            String[] texts;
            if (isPreferential) {
                // For activities, slot 1 is the shop, 2 the join count (blank when 0), 3 the
                // distance and 4 the name, and slot 5 is hidden. For products, 1 is the name, 2
                // the price, 3 the shop and 5 the distance.
                texts = new String[]{null, ware.getShopName(), ware.getJoinCount() > 0 ? ware.getJoinCount() + "人参加" : "",
                        getDistance(ware), ware.getName(), null};
                convertView.findViewById(viewId[5]).setVisibility(View.GONE);
            } else {
                texts = new String[]{null, ware.getName(), getPrice(ware.getSale()), ware.getShopName(), null, getDistance(ware)};
            }
            for (int i = 0; i < texts.length; i++) {
                // A null entry leaves that view as it was, including text from an earlier item in
                // a recycled cell.
                if (texts[i] != null) {
                    ((TextView) convertView.findViewById(viewId[i])).setText(texts[i]);
                }
            }
            return convertView;
        }
    }
}
