/*
 * A paged list whose TYPE argument picks the data and the adapter: 1 for products, 2 for
 * activities, anything else for brands. Requests carry ConstData.APP_ID, typeId and the last known
 * coordinates, so reloading after a city switch fetches that city's rows. A receiver for the
 * update broadcast triggers the reload. It is registered in onCreateView and unregistered in
 * onDestroyView, so the two calls must stay paired. A refresh replaces the rows; load-more appends
 * and steps the page back when nothing comes.
 */
package com.evvitix.autocitytime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.evvitix.autocitytime.brand.activity.BrandDetailedActivity;
import com.evvitix.autocitytime.brand.adapter.BrandListViewAdapter;
import com.evvitix.autocitytime.common.adapter.DynamicMeunView30002Adapter;
import com.evvitix.autocitytime.common.adapter.DynamicMeunView30003Adapter;
import com.evvitix.autocitytime.common.model.Brand;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.service.BrandService;
import com.evvitix.autocitytime.common.service.PreferentialService;
import com.evvitix.autocitytime.common.service.ProductService;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonPullToRefreshListView;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.autocitytime.preferential.activity.PreferentialDetailActivity;
import com.evvitix.autocitytime.product.activity.ProductDetailsActivity;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品(TYPE 1)、活动(TYPE 2)、品牌(TYPE 3)列表，下拉刷新、上拉加载更多，切换城市后重新加载
 */
public class CommonListFragment extends BaseFragment implements CommonPullToRefreshListView.OnRefreshLoadingMoreListener {

    private static final String TAG = "CommonListFragment";
    private static final int PAGE_SIZE = 10;
    private BaseActivity baseActivity;
    private CommonPullToRefreshListView mListView;
    /**
     * One adapter per view, bound to menus or brands by type. Both lists are cleared together, so
     * the list not in use stays empty.
     */
    private BaseAdapter adapter;
    private List<Menus_0_Info> menus = new ArrayList<Menus_0_Info>();
    private List<Brand> brands = new ArrayList<Brand>();
    private int type;
    private int typeId;
    /**
     * 1-based index of the page the next request asks for.
     */
    private int page_index = 1;

    /**
     * Every broadcast with the update action reloads page 1.
     */
    private BroadcastReceiver cityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_list_fragment, container, false);
        baseActivity = (BaseActivity) getActivity();
        Bundle bundle = getArguments();
        String titleName = null;
        boolean isShowBack = false;
        if (bundle != null) {
            // Missing keys read as 0 or false, so a bundle without TYPE shows brands.
            type = bundle.getInt("TYPE");
            typeId = bundle.getInt("typeId");
            titleName = bundle.getString("titleName");
            isShowBack = bundle.getBoolean("isShowBack");
        }
        if (titleName == null) {
            // Type 2 with no titleName gets "活动"; type 0 gets "品牌".
            titleName = type == 1 ? "商品" : type == 2 ? "活动" : "品牌";
        }

        CommonTitleBar titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
        titleBar.setTitleText(titleName);
        titleBar.hideImageButton();
        if (isShowBack) {
            titleBar.showBackButton();
        } else {
            titleBar.hideBackButton();
        }
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.finish();
            }
        });
        baseActivity.setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());

        mListView = (CommonPullToRefreshListView) view.findViewById(R.id.lv_common_list);
        if (type == 1) {
            adapter = new DynamicMeunView30002Adapter(menus, baseActivity);
        } else if (type == 2) {
            adapter = new DynamicMeunView30003Adapter(menus, baseActivity);
        } else {
            adapter = new BrandListViewAdapter(baseActivity, brands);
        }
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the list's adapter. openDetails ignores anything that is
                // neither a Brand nor a Menus_0_Info, such as null.
                openDetails(parent.getItemAtPosition(position));
            }
        });

        // Registered on each view creation; onDestroyView must unregister it, or the activity
        // leaks the receiver.
        baseActivity.registerReceiver(cityReceiver, new IntentFilter("com.evvitix.autocitytime.update"));
        page_index = 1;
        loadData(false);
        return view;
    }

    private void openDetails(Object item) {
        Intent intent = null;
        // The brand screen gets the id and the already formatted distance under the key "juli".
        if (item instanceof Brand) {
            Brand brand = (Brand) item;
            intent = new Intent(baseActivity, BrandDetailedActivity.class);
            intent.putExtra("brandId", brand.getgId());
            intent.putExtra("juli", brand.getDistanceString());
        } else if (item instanceof Menus_0_Info) {
            Menus_0_Info info = (Menus_0_Info) item;
            // Uses the same "product_id" and "activity_id" keys as CommonBrandWareActivity, so
            // both lists open the same detail screens.
            if (type == 1) {
                intent = new Intent(baseActivity, ProductDetailsActivity.class);
                intent.putExtra("product_id", info.getAID());
            } else {
                intent = new Intent(baseActivity, PreferentialDetailActivity.class);
                intent.putExtra("activity_id", info.getAID());
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void loadData(final boolean isFooter) {
        final int page = page_index;
        new AsyncTask<Void, Void, List<?>>() {

            @Override
            protected List<?> doInBackground(Void... params) {
                // With no location result yet, x and y stay 0 and are sent as 0.
                double x = 0;
                double y = 0;
                MapModel mapModel = BaseApplication.getInstance().getMapModel();
                if (mapModel != null) {
                    x = mapModel.getLongitude();
                    y = mapModel.getLatitude();
                }
                try {
                    // The default branch takes any type other than 1 or 2, the same way the
                    // adapter choice does.
                    switch (type) {
                        case 1:
                            return ProductService.getProductList(ConstData.APP_ID, typeId, page, PAGE_SIZE, x, y);
                        case 2:
                            return PreferentialService.getPreferentialList(ConstData.APP_ID, typeId, page, PAGE_SIZE, x, y);
                        default:
                            return BrandService.getBrandList(ConstData.APP_ID, page, PAGE_SIZE, x, y);
                    }
                } catch (Exception e) {
                    // Any exception becomes null, which onPostExecute treats as a network failure,
                    // or as a page rollback for load-more.
                    e.printStackTrace();
                }
                return null;
            }

            // The casts below follow from type, which also chose the service call in
            // doInBackground.
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(List<?> result) {
                if (!isFooter) {
                    mListView.onRefreshComplete();
                }
                // An empty or failed load-more steps back one page, for example from 4 to 3. A
                // failed first page keeps the old rows and shows a toast. An empty first page
                // clears the rows and reports no data.
                if (result == null || result.size() == 0) {
                    if (isFooter) {
                        page_index--;
                        mListView.onLoadMoreComplete(true);
                    } else if (result == null) {
                        SystemUtil.showToast(baseActivity, "网络异常，读取数据失败!");
                    } else {
                        menus.clear();
                        brands.clear();
                        adapter.notifyDataSetChanged();
                        SystemUtil.showToast(baseActivity, "暂无数据");
                    }
                    return;
                }
                if (!isFooter) {
                    menus.clear();
                    brands.clear();
                }
                if (type == 1 || type == 2) {
                    menus.addAll((List<Menus_0_Info>) result);
                } else {
                    brands.addAll((List<Brand>) result);
                }
                adapter.notifyDataSetChanged();
                if (isFooter) {
                    mListView.onLoadMoreComplete(false);
                }
            }
        }.execute();
    }

    @Override
    public void onRefresh() {
        page_index = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        page_index++;
        loadData(true);
    }

    @Override
    public void onDestroyView() {
        // baseActivity was set in onCreateView, which pairs this call with the registration made
        // there.
        baseActivity.unregisterReceiver(cityReceiver);
        super.onDestroyView();
    }
}
