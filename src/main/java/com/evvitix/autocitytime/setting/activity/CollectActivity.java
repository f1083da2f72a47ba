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
@SuppressWarnings("unchecked")
public class CollectActivity extends BaseActivity {
    private static final int[] TABS = {R.id.tv_collect_brand, R.id.tv_collect_preferential, R.id.tv_collect_product};
    private final List[] lists = {new ArrayList<Brand>(), new ArrayList<Menus_0_Info>(), new ArrayList<Menus_0_Info>()};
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
                if (type == 0) {
                    Brand brand = (Brand) lists[0].get(position);
                    intent = new Intent(CollectActivity.this, BrandDetailedActivity.class);
                    intent.putExtra("brandId", brand.getgId());
                    intent.putExtra("juli", brand.getDistanceString());
                } else if (type == 1) {
                    intent = new Intent(CollectActivity.this, PreferentialDetailActivity.class);
                    intent.putExtra("activity_id", ((Menus_0_Info) lists[1].get(position)).getAID());
                } else {
                    intent = new Intent(CollectActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("product_id", ((Menus_0_Info) lists[2].get(position)).getAID());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTab(type);
    }

    private void showTab(final int tab) {
        type = tab;
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) findViewById(TABS[i])).setTextColor(Color.parseColor(i == tab ? "#DF7D47" : "#333333"));
        }
        lvCollect.setAdapter(tab == 0 ? new BrandListViewAdapter(this, lists[0])
                : tab == 1 ? new DynamicMeunView30003Adapter(lists[1], this) : new DynamicMeunView30002Adapter(lists[2], this));
        final int uId = BaseApplication.getInstance().getUserAccount() != null
                ? BaseApplication.getInstance().getUserAccount().getuId() : 0;
        new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                List all = new ArrayList();
                for (int page = 1; ; page++) {
                    List list = tab == 0 ? BrandService.getCollectedBrands(uId, page)
                            : tab == 1 ? PreferentialService.getCollectedPreferentials(uId, page)
                            : ProductService.getCollectedProducts(uId, page);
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
            protected void onPostExecute(List result) {
                if (result == null) {
                    SystemUtil.showToast(CollectActivity.this, "网络异常，读取收藏失败");
                    return;
                }
                lists[tab].clear();
                lists[tab].addAll(result);
                ((BaseAdapter) lvCollect.getAdapter()).notifyDataSetChanged();
                lvCollect.setEmptyView(findViewById(R.id.tv_collect_empty));
            }
        }.execute();
    }
}
