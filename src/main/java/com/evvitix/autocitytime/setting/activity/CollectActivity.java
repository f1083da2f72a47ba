/*
 * Shows the user's collected brands, preferentials and products in one ListView, switched by three
 * tabs. showTab stores the tab in type, recolours the tabs, and binds a new adapter to that tab's
 * list. It then starts a CollectTask, which fetches every page in the background and replaces the
 * list. Item clicks use type to choose the list and the detail screen. onResume reloads the
 * current tab, so changes made on a detail screen show on return. The three lists belong to the
 * activity and are changed only in onPostExecute.
 */
package com.evvitix.autocitytime.setting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.brand.activity.BrandDetailedActivity;
import com.evvitix.autocitytime.brand.adapter.BrandListViewAdapter;
import com.evvitix.autocitytime.common.adapter.DynamicMeunView30002Adapter;
import com.evvitix.autocitytime.common.adapter.DynamicMeunView30003Adapter;
import com.evvitix.autocitytime.common.model.Brand;
import com.evvitix.autocitytime.common.service.BrandService;
import com.evvitix.autocitytime.common.service.PreferentialService;
import com.evvitix.autocitytime.common.service.ProductService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.autocitytime.preferential.activity.PreferentialDetailActivity;
import com.evvitix.autocitytime.product.activity.ProductDetailsActivity;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：收藏的品牌、活动、商品
 */
public class CollectActivity extends BaseActivity {
    /**
     * A tab's index is its position in this array: 0 for brands, 1 for preferentials, 2 for
     * products. type and showTab use the same numbering.
     */
    private static final int[] TABS = {R.id.tv_collect_brand, R.id.tv_collect_preferential, R.id.tv_collect_product};
    private final List<Brand> brands = new ArrayList<Brand>();
    private final List<Menus_0_Info> preferentials = new ArrayList<Menus_0_Info>();
    private final List<Menus_0_Info> products = new ArrayList<Menus_0_Info>();
    /**
     * Starts at 0, so the first onResume shows brands.
     */
    private int type;
    private ListView lvCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect);
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText("我的收藏");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        for (int i = 0; i < TABS.length; i++) {
            // Each listener gets its own copy of the index to use when clicked.
            final int tab = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        lvCollect = (ListView) findViewById(R.id.lv_collect);
        lvCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // position indexes the list of the current tab. The final branch handles tab 2.
                if (type == 0) {
                    Brand brand = brands.get(position);
                    intent = new Intent(CollectActivity.this, BrandDetailedActivity.class);
                    intent.putExtra("brandId", brand.getgId());
                    intent.putExtra("juli", brand.getDistanceString());
                } else if (type == 1) {
                    intent = new Intent(CollectActivity.this, PreferentialDetailActivity.class);
                    intent.putExtra("activity_id", preferentials.get(position).getAID());
                } else {
                    intent = new Intent(CollectActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("product_id", products.get(position).getAID());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this call does the first load too.
        showTab(type);
    }

    private void showTab(final int tab) {
        type = tab;
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) findViewById(TABS[i])).setTextColor(Color.parseColor(i == tab ? "#DF7D47" : "#333333"));
        }
        // A logged-out user queries with uId 0.
        final int uId = BaseApplication.getInstance().getUserAccount() != null
                ? BaseApplication.getInstance().getUserAccount().getuId() : 0;
        if (tab == 0) {
            // The adapter is bound before the fetch, so any items left from an earlier load show
            // until the task replaces them.
            lvCollect.setAdapter(new BrandListViewAdapter(this, brands));
            new CollectTask<Brand>(brands) {
                @Override
                protected List<Brand> getPage(int page) {
                    return BrandService.getCollectedBrands(uId, page);
                }
            }.execute();
        } else if (tab == 1) {
            lvCollect.setAdapter(new DynamicMeunView30003Adapter(preferentials, this));
            new CollectTask<Menus_0_Info>(preferentials) {
                @Override
                protected List<Menus_0_Info> getPage(int page) {
                    return PreferentialService.getCollectedPreferentials(uId, page);
                }
            }.execute();
        } else {
            lvCollect.setAdapter(new DynamicMeunView30002Adapter(products, this));
            new CollectTask<Menus_0_Info>(products) {
                @Override
                protected List<Menus_0_Info> getPage(int page) {
                    return ProductService.getCollectedProducts(uId, page);
                }
            }.execute();
        }
    }

    /**
     * Each tab subclasses this with its own getPage. The task gathers all pages, then swaps them
     * into the list bound to the adapter.
     */
    private abstract class CollectTask<T> extends AsyncTask<Void, Void, List<T>> {
        /**
         * The list that the tab's adapter shows. It is changed only in onPostExecute.
         */
        private final List<T> target;

        CollectTask(List<T> target) {
            this.target = target;
        }

        protected abstract List<T> getPage(int page);

        @Override
        protected List<T> doInBackground(Void... params) {
            List<T> all = new ArrayList<T>();
            // Pages are fetched from 1 until a page has fewer than 10 items. Example: pages of 10,
            // 10 and 3 take three requests and yield 23 items. Exactly 20 items need a third
            // request that comes back empty.
            for (int page = 1; ; page++) {
                List<T> list = getPage(page);
                if (list == null) {
                    // A failed first page returns null, which shows a toast and keeps the old
                    // list. A failure on a later page returns the pages gathered so far.
                    return page == 1 ? null : all;
                }
                all.addAll(list);
                if (list.size() < 10) {
                    return all;
                }
            }
        }

        @Override
        protected void onPostExecute(List<T> result) {
            if (result == null) {
                SystemUtil.showToast(CollectActivity.this, "网络异常，读取收藏失败");
                return;
            }
            // Clearing and refilling the same list object keeps the adapter bound to the new data.
            target.clear();
            target.addAll(result);
            ((BaseAdapter) lvCollect.getAdapter()).notifyDataSetChanged();
            // The empty view is set only after a successful load, so the empty message does not
            // show while the first fetch is still running.
            lvCollect.setEmptyView(findViewById(R.id.tv_collect_empty));
        }
    }
}
