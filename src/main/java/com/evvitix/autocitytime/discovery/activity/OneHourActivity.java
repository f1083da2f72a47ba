/*
 * Lists the posts that OneHourService returns for the current location, in a pull-to-refresh list
 * with load-more paging. A logged-in user can take a photo and continue to the publish screen.
 * loadData fetches page page_index in the background. onRefresh resets the page to 1 and replaces
 * the list, while onLoadMore moves to the next page and appends to it. shareListBeans is shared
 * with the adapter and changed only in onPostExecute, on the main thread. The adapter's item
 * callbacks index into that same list. When publishing reports success, the list reloads from the
 * first page.
 */
package com.evvitix.autocitytime.discovery.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.service.OneHourService;
import com.evvitix.autocitytime.common.service.ZanService;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.FileUtil;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonPullToRefreshListView;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.discovery.adapter.OneHourAdapter;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowDeliverActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowDetailsActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowUserActivity;
import com.evvitix.citytest.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现一小时城市圈：附近一小时内的帖子，标题栏相机按钮拍照后发表
 */
public class OneHourActivity extends BaseActivity implements CommonPullToRefreshListView.OnRefreshLoadingMoreListener, OneHourAdapter.IOneHuourItem {

    /**
     * These request codes tell the camera result apart from the publish result in
     * onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PUBLISH = 2;
    private List<ShareListBean> shareListBeans = new ArrayList<ShareListBean>();
    private OneHourAdapter adapter;
    private CommonPullToRefreshListView mListView;
    /**
     * The page number is 1-based. onRefresh resets it, and onLoadMore raises it before loading.
     */
    private int page_index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_hour_activity);

        titleBar = (CommonTitleBar) findViewById(R.id.view_titleber);
        titleBar.setTitleText("一小时城市圈");
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setImageButtonBG(R.drawable.time_flow_main_zhaoxiang);
        titleBar.showImageButton();
        titleBar.setImageButtonOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    takePhoto();
                }
            }
        });
        // setHeaderBackGroud and the titleBar field are inherited from BaseActivity.
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());

        mListView = (CommonPullToRefreshListView) findViewById(R.id.lv_one_hour);
        adapter = new OneHourAdapter(this, shareListBeans, null);
        adapter.setIOneHuourItem(this);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        // The first load counts as a refresh: it replaces the list and shows the empty or failure
        // toast.
        loadData(false);
    }

    /**
     * Returns true at once when a user is logged in. Otherwise it opens the login screen and
     * returns false, so the caller stops. isMainComing true makes AuthLoginActivity finish without
     * opening MainActivity, which brings the user back here.
     */
    private boolean checkLogin() {
        if (SystemUtil.isUserLogin()) {
            return true;
        }
        Intent intent = new Intent(this, AuthLoginActivity.class);
        intent.putExtra("isMainComing", true);
        startActivity(intent);
        return false;
    }

    private void takePhoto() {
        // OneHourPublishActivity 读取这个文件
        File file = new File(FileUtil.getSDPath(), "temp.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to the file, so the result
        // Intent carries no image and is not read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            // Devices with no app that handles the capture intent throw here. The user then gets a
            // toast instead of a crash.
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            SystemUtil.showToast(this, "没有可用的相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture opens the publish screen. A cancelled capture does nothing.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            startActivityForResult(new Intent(this, OneHourPublishActivity.class), REQUEST_PUBLISH);
        } else if (resultCode == 2564 && data != null && data.getBooleanExtra("isSuccess", false)) {
            onRefresh();
        }
    }

    private void loadData(final boolean isFooter) {
        // The page is copied at start, so the request is not affected if page_index changes while
        // the task runs.
        final int page = page_index;
        // A logged-out user queries with uId 0.
        final int uId = BaseApplication.getInstance().getUserAccount() != null ? BaseApplication.getInstance().getUserAccount().getuId() : 0;
        new AsyncTask<Void, Void, List<ShareListBean>>() {

            @Override
            protected List<ShareListBean> doInBackground(Void... params) {
                // With no stored location, the query uses coordinates 0, 0.
                double x = 0;
                double y = 0;
                MapModel mapModel = BaseApplication.getInstance().getMapModel();
                if (mapModel != null) {
                    x = mapModel.getLongitude();
                    y = mapModel.getLatitude();
                }
                try {
                    // Asks for 10 posts per page.
                    return OneHourService.getOneHourList(uId, x, y, page, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // null signals a failed request, which is kept apart from an empty list meaning no
                // posts.
                return null;
            }

            @Override
            protected void onPostExecute(List<ShareListBean> result) {
                // Only a pull-down refresh has a refresh indicator to close.
                if (!isFooter) {
                    mListView.onRefreshComplete();
                }
                if (result == null || result.size() == 0) {
                    if (isFooter) {
                        // Undoes onLoadMore's increment when the page is empty or failed, so the
                        // next load-more asks for the same page again. Example: page_index 3 finds
                        // nothing, drops back to 2, and the next onLoadMore requests 3 again.
                        page_index--;
                        mListView.onLoadMoreComplete(true);
                    } else {
                        // An empty refresh clears the old posts. A failed refresh leaves them on
                        // screen.
                        if (result != null) {
                            shareListBeans.clear();
                            adapter.notifyDataSetChanged();
                        }
                        SystemUtil.showToast(OneHourActivity.this, result == null ? "网络异常，读取数据失败!" : "一小时内附近还没有人发表，快来发表吧");
                    }
                    return;
                }
                // A refresh replaces the list and a load-more appends to it. Both then notify the
                // adapter.
                if (!isFooter) {
                    shareListBeans.clear();
                }
                shareListBeans.addAll(result);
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
    public void clickContent(int index) {
        Intent intent = new Intent(this, TimeFlowDetailsActivity.class);
        // The whole ShareListBean is sent to the detail screen as an extra.
        intent.putExtra("shareListBean", shareListBeans.get(index));
        startActivity(intent);
    }

    @Override
    public void clickZan(int index) {
        if (checkLogin()) {
            ZanService.zanService(this, shareListBeans.get(index), 1, adapter, null, null);
        }
    }

    @Override
    public void clickComment(int index) {
        if (checkLogin()) {
            Intent intent = new Intent(this, TimeFlowDeliverActivity.class);
            intent.putExtra("status", 13);
            intent.putExtra("id", shareListBeans.get(index).getShare_id());
            startActivity(intent);
        }
    }

    @Override
    public void clickShare(int index) {
        ShareListBean bean = shareListBeans.get(index);
        String imageUrl = "";
        // The first photo, if there is one, becomes the share image. Otherwise the image URL stays
        // empty.
        if (bean.getSharePhotosBeans() != null && bean.getSharePhotosBeans().size() > 0) {
            imageUrl = bean.getSharePhotosBeans().get(0).getImg_url();
        }
        // appid is read from the final_appid preferences and is 0 if it was never stored.
        int appid = getSharedPreferences("final_appid", MODE_PRIVATE).getInt("appid", 0);
        // Example: appid 5 and share id 42 give ShareUrl + "common/share.aspx?app_id=5&id=42".
        String url = ConstData.ShareUrl + "common/share.aspx?app_id=" + appid + "&id=" + bean.getShare_id();
        String title = bean.getContent() + " #发现一小时城市圈#这里值得推荐。";
        MapModel mapModel = BaseApplication.getInstance().getMapModel();
        // Coordinates are narrowed to float for showShare and stay 0 with no stored location.
        float x = 0, y = 0;
        if (mapModel != null) {
            x = (float) mapModel.getLongitude();
            y = (float) mapModel.getLatitude();
        }
        showShare(false, null, title, title, url, imageUrl, x, y);
    }

    @Override
    public void clickHeader(int index) {
        ShareListBean bean = shareListBeans.get(index);
        Intent intent = new Intent(this, TimeFlowUserActivity.class);
        // The user id is passed as a String, built by concatenating it with "".
        intent.putExtra("user_id", "" + bean.getShareUserBean().getUser_id());
        intent.putExtra("diminutive", bean.getShareUserBean().getUser_name());
        startActivity(intent);
    }
}
