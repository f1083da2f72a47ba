/*
 * Shows a paged list of shares for one user, chosen by the "type" and "user_id" extras; type also
 * picks the title and the empty-list toast. onCreate finishes the screen when the extras are
 * absent, type is -1 or user_id is negative; otherwise it sets up the title, list view and
 * adapter, then loads page 1. onRefresh and onLoadMore set page_index and call loadUserShareData.
 * Its AsyncTask fetches a page with the current location and merges it into shareListBeans, the
 * list the adapter shows. The adapter's item callbacks use the item at the given index to open
 * details, comments, a user page, a tag channel, the image viewer or the share sheet.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.ShowNewImagesActivity;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.model.SharePhotosBean;
import com.evvitix.autocitytime.common.model.ShareTagBean;
import com.evvitix.autocitytime.common.model.ShareUserListBean;
import com.evvitix.autocitytime.common.service.TimeFlowService;
import com.evvitix.autocitytime.common.service.ZanService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonPullToRefreshListView;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.timeflow.adapter.TimeFlowMainNewAdapter;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 我的时光流,我赞的时光流
 */
public class MyTimeFlowActivity extends BaseActivity implements CommonPullToRefreshListView.OnRefreshLoadingMoreListener {

    /**
     * 1-based page asked of TimeFlowService with a page size of 10; the background work reads it
     * when it runs.
     */
    private int page_index = 1;
    /**
     * Values other than 0 and 1 get no title text and no empty-list toast.
     */
    private int type = -1;            // 0:我的时光流         1:我赞的时光流
    /**
     * Id of the user whose shares are listed; it is sent to the service beside the viewer's own
     * account id.
     */
    private int user_id = -1;
    /**
     * Created with the activity and handed to the adapter in init, so it is changed in place with
     * clear and addAll, followed by notifyDataSetChanged.
     */
    private List<ShareListBean> shareListBeans = new ArrayList<ShareListBean>();

    private TimeFlowMainNewAdapter adapter;
    private CommonPullToRefreshListView mListView;

    private FrameLayout loadingLayout;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_flow_my);

        mContext = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            type = bundle.getInt("type");
            if (type == -1) {
                finish();
            } else {
                user_id = bundle.getInt("user_id");
                if (user_id < 0) {
                    finish();
                } else {
                    // loadTitleBar needs type already read. findView must set mListView before
                    // init calls setAdapter on it. The first load then runs with isFooter false,
                    // as a refresh.
                    loadTitleBar();
                    findView();
                    init();
                    loadUserShareData(false);
                }

            }

        }
    }

    private void init() {

        adapter = new TimeFlowMainNewAdapter(mContext, shareListBeans, new TimeFlowMainNewAdapter.TimeFlowItemNewListener() {
            @Override
            public void clickZan(int i) {

                ZanService.zanService(mContext, shareListBeans.get(i), 1, adapter, null, null);

            }

            @Override
            public void clickShare(int i) {

                // image_url stays empty when the item has no photos; otherwise the first photo is
                // shared.
                String image_url = "";
                if (shareListBeans.get(i).getSharePhotosBeans() != null && shareListBeans.get(i).getSharePhotosBeans().size() > 0) {
                    image_url = shareListBeans.get(i).getSharePhotosBeans().get(0).getImg_url();
                }
                // app_id falls back to 0 when the preference is unset. e.g. app_id 7 and share id
                // 42 end the link with ?app_id=7&id=42.
                int app_id = getSharedPreferences("final_appid", MODE_PRIVATE).getInt("appid", 0);
                String client_url = "http://share.example/common/share.aspx?app_id=" + app_id + "&id=" + shareListBeans.get(i).getShare_id();
                String title;
                title = shareListBeans.get(i).getContent() + " #发现一小时城市圈#" + "这里值得推荐。";
                MapModel mapModel = BaseApplication.getInstance().getMapModel();
                // Both coordinates stay 0 when no map model is loaded.
                float longitude = 0;
                float latitude = 0;
                if (mapModel != null) {
                    longitude = (float) mapModel.getLongitude();
                    latitude = (float) mapModel.getLatitude();
                }
                showShare(false, null, title, title, client_url, image_url, longitude, latitude);

            }

            @Override
            public void clickImageContent(int i) {

                // photoUrls keeps the item's photo order. With no photos an empty list is still
                // sent, and the viewer always opens at index 0.
                List<String> photoUrls = new ArrayList<String>();
                if (shareListBeans != null) {
                    ShareListBean shareListBean = shareListBeans.get(i);
                    if (shareListBean != null && shareListBean.getSharePhotosBeans() != null && shareListBean.getSharePhotosBeans().size() != 0) {
                        for (int j = 0; j < shareListBean.getSharePhotosBeans().size(); j++) {
                            photoUrls.add(shareListBean.getSharePhotosBeans().get(j).getImg_url());
                        }
                    }
                }
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, ShowNewImagesActivity.class);
                intent.putStringArrayListExtra("images", (ArrayList<String>) photoUrls);
                intent.putExtra("index", 0);
                startActivity(intent);

            }

            @Override
            public void clickHeaderImage(int i) {

                ShareListBean shareList = shareListBeans.get(i);
                // Both extras are built with + "", so they are sent as strings, and a null name
                // arrives as the text null.
                Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
                // 用户ID
                intent.putExtra("user_id", shareList.getShareUserBean().getUser_id() + "");
                // 用户名字
                intent.putExtra("diminutive", shareList.getShareUserBean().getUser_name() + "");
                startActivity(intent);

            }

            @Override
            public void clickContent(int i) {

                Intent intent4 = new Intent(mContext, TimeFlowDetailsActivity.class);
                intent4.putExtra("shareListBean", shareListBeans.get(i));
                startActivity(intent4);

            }

            @Override
            public void clickComment(int i) {

                Intent intent2 = new Intent(mContext, TimeFlowDeliverActivity.class);
                intent2.putExtra("status", 13);
                intent2.putExtra("id", shareListBeans.get(i).getShare_id());
                startActivity(intent2);

            }

            @Override
            public void clickLabel(ShareTagBean shareTagBean) {

                // The tag's name is sent both as label and as titleName.
                Intent intent = new Intent(mContext, TimeFlowMainActivity.class);
                intent.putExtra("flag", 5);
                intent.putExtra("channel_id", shareTagBean.getId());
                intent.putExtra("label", shareTagBean.getName());
                intent.putExtra("isDetailComing", true);
                intent.putExtra("titleName", shareTagBean.getName());
                startActivity(intent);

            }
        });

        mListView.setAdapter(adapter);
        // An empty BitmapDrawable draws nothing, so rows show no selector highlight.
        mListView.setSelector(new BitmapDrawable());
        mListView.setOnRefreshListener(this);

    }

    private void findView() {

        loadingLayout = (FrameLayout) findViewById(R.id.linner_common_loading);
        mListView = (CommonPullToRefreshListView) findViewById(R.id.lv_time_flow_my);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // position 0 is the list header
                startDetailsActivity(i - 1);
            }
        });

    }

    private void startDetailsActivity(int position) {
        // The bound check also drops any position past the last item.
        if (position >= 0 && position < shareListBeans.size()) {
            Intent intent4 = new Intent(mContext, TimeFlowDetailsActivity.class);
            intent4.putExtra("shareListBean", shareListBeans.get(position));
            startActivity(intent4);
        }
    }

    private void loadUserShareData(final boolean isFooter) {

        // Read on the main thread before the task starts, so a user account must already be loaded
        // when this method is called.
        final int visit_user_id = BaseApplication.getInstance().getUserAccount().getuId();
        new AsyncTask<Void, Void, ShareUserListBean>() {

            @Override
            protected ShareUserListBean doInBackground(Void... params) {

                double longitude = 0.0;
                double latitude = 0.0;
                // Location falls back to 0.0 for each coordinate when no map model is loaded; both
                // go to the service as decimal strings such as "0.0".
                if (BaseApplication.getInstance().getMapModel() != null) {
                    longitude = BaseApplication.getInstance().getMapModel().getLongitude();
                    latitude = BaseApplication.getInstance().getMapModel().getLatitude();
                }
                try {
                    // Any exception becomes a null result, which onPostExecute treats as a failed
                    // request.
                    return TimeFlowService.getUserShareList(user_id, visit_user_id, type, page_index, 10, longitude + "", latitude + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ShareUserListBean shareUserListBean) {

                // A null bean is a failed request; a null or empty list is "no data". On refresh
                // the current items stay and a toast matching the case is shown; on load more a
                // failed page is stepped back and only an empty one marks the list as finished.
                if (shareUserListBean == null || shareUserListBean.getShareListBeans() == null || shareUserListBean.getShareListBeans().size() == 0) {
                    if (!isFooter) {
                        mListView.onRefreshComplete();
                        // The switch value is -1 for a failed request and type otherwise, so type
                        // 1 with an empty list shows the type-1 toast.
                        switch (shareUserListBean == null ? -1 : type) {
                            case -1:
                                SystemUtil.showToast(mContext, "网络异常，读取数据失败!");
                                break;
                            case 0:
                                SystemUtil.showToast(mContext, "亲，您还没发过时光流哦");
                                break;
                            case 1:
                                SystemUtil.showToast(mContext, "去赞一下吧");
                                break;
                        }
                    } else {
                        if (shareUserListBean == null) {
                            // e.g. a failed page 4 steps page_index back to 3, so the next load
                            // more asks for page 4 again.
                            page_index--;
                        }
                        mListView.onLoadMoreComplete(shareUserListBean != null);
                    }
                } else {
                    if (!isFooter) {
                        // A refresh that returns items replaces the list; load more appends.
                        shareListBeans.clear();
                    }
                    shareListBeans.addAll(shareUserListBean.getShareListBeans());
                    adapter.notifyDataSetChanged();
                    if (!isFooter) {
                        mListView.onRefreshComplete();
                    } else {
                        // false because this page had items; only an empty load-more page passes
                        // true.
                        mListView.onLoadMoreComplete(false);
                    }
                }

                // The overlay is hidden after the first completed load whatever the outcome.
                if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }

            }
        }.execute();

    }

    private void loadTitleBar() {

        titleBar = (CommonTitleBar) findViewById(R.id.view_titleber);
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTimeFlowActivity.this.finish();
            }
        });
        // type must already be read from the extras; any other value leaves the layout's own
        // title.
        switch (type) {
            case 0:
                titleBar.setTitleText("时光流");
                break;
            case 1:
                titleBar.setTitleText("赞过时光流");
                break;
        }
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());

    }

    @Override
    public void onRefresh() {
        // Back to page 1; isFooter false makes onPostExecute replace the items and call
        // onRefreshComplete.
        page_index = 1;
        loadUserShareData(false);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request. A failed page is stepped back in onPostExecute;
        // an empty page is not, so the next load more asks for the page after it.
        page_index = page_index + 1;
        // isFooter true makes onPostExecute append and call onLoadMoreComplete.
        loadUserShareData(true);
    }
}
