/*
 * Shows a paged, pull-to-refresh feed of shared posts with four sort tabs, a camera-or-album
 * picker that leads into posting, and per-row actions for comments, likes, sharing, details,
 * images and the author's page. onCreateView reads the arguments, binds the views, builds the
 * title bar, attaches the adapter over shareListBeans, starts the first load and registers a
 * broadcast receiver. Each reload path (refresh, tab click, broadcast) resets page_index to 1 and
 * isMoreLoad to false before calling loadData, while load-more increments page_index and sets
 * isMoreLoad. loadData fetches on a background task, and onPostExecute replaces or extends the
 * shared list and then notifies the adapter. onDestroyView unregisters the receiver and nulls the
 * list, which a pending onPostExecute checks before touching anything.
 */
package com.evvitix.autocitytime.timeflow.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.ShowNewImagesActivity;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.model.SharePhotosBean;
import com.evvitix.autocitytime.common.receiver.CommentDeliverIsTrueReceiver;
import com.evvitix.autocitytime.common.service.TimeFlowService;
import com.evvitix.autocitytime.common.service.ZanService;
import com.evvitix.autocitytime.common.util.FileUtil;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonPullToRefreshListView;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowDeliverActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowDetailsActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowUserActivity;
import com.evvitix.autocitytime.timeflow.adapter.TimeFlowMainAdapter;
import com.evvitix.citytest.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 时光流main
 */
public class TimeFlowMainFragment extends Fragment implements CommonPullToRefreshListView.OnRefreshLoadingMoreListener,
        TimeFlowMainAdapter.TimeFlowItemListener {
    /**
     * Reports refresh and load-more through this fragment's callbacks; its item positions are one
     * higher than list indexes, which is why the item click handler subtracts one.
     */
    private CommonPullToRefreshListView mListView = null;
    private TimeFlowMainAdapter adapter;
    private boolean isShowBack;
    private String titleName;
    /**
     * Shared by the adapter and loadData: onPostExecute clears and refills it or appends to it in
     * place, then notifies the adapter. onDestroyView sets it to null, and that null is how a late
     * result knows the view is gone.
     */
    private List<ShareListBean> shareListBeans = new ArrayList<ShareListBean>();
    private BaseActivity baseActivity;

    private View parent;
    /**
     * One-based page number sent to the service; set back to 1 by every reload path and raised by
     * one on each load-more.
     */
    private int page_index = 1;
    /**
     * True while the next result should be appended to the list rather than replace it.
     */
    private boolean isMoreLoad;
    /**
     * Built on the first showPopMenu call and reused afterwards; only its content view is swapped
     * on each call.
     */
    private PopupWindow popupWindow;
    // 相机
    private Button btnCameraChild;
    // 相册
    private Button btnPhotoAlbumChild;
    // 取消
    private Button btnCancel;

    private IDeliverClickListener deliverClickListener;
    LinearLayout llAll;
    LinearLayout llHot;
    LinearLayout llFuJin;
    LinearLayout llNew;
    /**
     * Sort code sent with each request. The tabs set it as All 0, Hot 2, FuJin 1, New 3, so the
     * sort code differs from the tab index that the Hot and FuJin tabs pass to showAllSanJiaoXing.
     */
    int order_by_type = 0;
    /**
     * The four tab indicator icons in tab order; showAllSanJiaoXing gives one of them the active
     * drawable.
     */
    ImageView[] ivSanJiaoXing = null;
    /**
     * Row holding the four sort tabs; hidden by findView and toggled by the title bar widget
     * button when the screen is not opened from details.
     */
    LinearLayout llTypeLayout = null;
    // 是否是从详情中来
    private boolean isDetailComing;
    /**
     * Loading overlay; the tab clicks show it and onPostExecute hides it after every load, whether
     * it returned rows or not.
     */
    private FrameLayout loadingLayout;
    private CommentDeliverIsTrueReceiver isTrueReceiver;

    /**
     * Registered on the host activity, so each call must be matched by the unregister in
     * onDestroyView; onCreateView calls it every time the view is created. The receiver is given a
     * TempDeliverIsTrueR, whose isTrue reloads page one on success.
     */
    private void registerBoradcastReceiver() {
        isTrueReceiver = new CommentDeliverIsTrueReceiver(new TempDeliverIsTrueR());
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.evvitix.intent.action.deliver");
        baseActivity.registerReceiver(isTrueReceiver, myIntentFilter);
    }

    /**
     * The arguments are read first because loadTitleBar uses titleName and isDetailComing to
     * choose the title and the widget button, and loadData uses them to choose the search
     * keywords. findView must run before init, which attaches listeners to the views it finds.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseActivity = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.time_flow_main, container, false);
        parent = view.findViewById(R.id.news_brandfragment_container);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isShowBack = bundle.getBoolean("isShowBack");
            titleName = bundle.getString("titleName");
            isDetailComing = bundle.getBoolean("isDetailComing");
        }
        // onDestroyView drops the list, so a view made again from the back stack starts over
        // from an empty first page.
        shareListBeans = new ArrayList<ShareListBean>();
        page_index = 1;
        isMoreLoad = false;
        findView(view);
        loadTitleBar(view);
        init();
        loadData();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        adapter = new TimeFlowMainAdapter(baseActivity, shareListBeans, this);
        mListView.setAdapter(adapter);
        mListView.setSelector(new BitmapDrawable());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one to turn the list view position into a shareListBeans index;
                // startDetailsActivity ignores the result when it falls outside the list.
                startDetailsActivity(position - 1);
            }
        });
        mListView.setOnRefreshListener(this);
        // The four tab handlers follow the same steps: go back to page one in replace mode, set
        // the sort code, highlight the tab's indicator, show the loading overlay and reload.
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page_index = 1;
                isMoreLoad = false;
                order_by_type = 0;
                showAllSanJiaoXing(0);
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                loadData();
            }
        });
        llHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page_index = 1;
                isMoreLoad = false;
                // Hot sends sort code 2 but highlights indicator 1.
                order_by_type = 2;
                showAllSanJiaoXing(1);
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                loadData();
            }
        });
        llFuJin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page_index = 1;
                isMoreLoad = false;
                order_by_type = 1;
                showAllSanJiaoXing(2);
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                loadData();
            }
        });
        llNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page_index = 1;
                isMoreLoad = false;
                order_by_type = 3;
                showAllSanJiaoXing(3);
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                loadData();
            }
        });
    }

    /**
     * The request is built from fields read on the background thread when the task runs, so
     * page_index and order_by_type are the values current at that moment. For example, after one
     * onLoadMore call it asks for page 2 and appends; after a refresh it asks for page 1 and
     * replaces the list. With no map model the coordinates are sent as 0, 0, and with no logged-in
     * account the user id is sent as 0.
     */
    private void loadData() {
        new AsyncTask<Void, Void, List<ShareListBean>>() {
            protected List<ShareListBean> doInBackground(Void... params) {
                int user_id = 0;
                double x = 0;
                double y = 0;
                if (BaseApplication.getInstance().getMapModel() != null) {
                    x = BaseApplication.getInstance().getMapModel().getLongitude();
                    y = BaseApplication.getInstance().getMapModel().getLatitude();
                }
                if (BaseApplication.getInstance().getUserAccount() != null) {
                    user_id = BaseApplication.getInstance().getUserAccount().getuId();
                }

                List<ShareListBean> shareList = null;
                String keywords = "";
                // Only a screen opened from details filters by keyword, using its title name;
                // otherwise the keyword string is empty.
                if (isDetailComing) {
                    keywords = titleName;
                }
                try {
                    // Any exception is printed and leaves shareList null, which onPostExecute
                    // handles the same way as an empty page.
                    shareList = TimeFlowService.getShareList(user_id, keywords, order_by_type, page_index, x, y);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return shareList;
            }

            // Read when the request starts, so a refresh started meanwhile does not make this
            // load-more page replace the list.
            private final boolean isFooter = isMoreLoad;

            // A null or empty result leaves the list untouched. A refresh then just ends its
            // refresh state, and a load-more ends with onLoadMoreComplete(true). page_index is not
            // decremented after an empty load-more, so the next load-more requests the page after
            // it. A non-empty result replaces the list on refresh or is appended on load-more,
            // with onLoadMoreComplete(false).
            protected void onPostExecute(List<ShareListBean> result) {
                // The view was destroyed while the page loaded.
                if (shareListBeans == null) {
                    return;
                }
                if (result == null || result.size() == 0) {
                    if (!isFooter) {
                        mListView.onRefreshComplete();
                    } else {
                        mListView.onLoadMoreComplete(true);
                    }
                } else {
                    if (!isFooter) {
                        shareListBeans.clear();
                        shareListBeans.addAll(result);
                        adapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                    } else {
                        shareListBeans.addAll(result);
                        adapter.notifyDataSetChanged();
                        mListView.onLoadMoreComplete(false);
                    }
                }

                if (loadingLayout != null) {
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }
        }.execute();

    }

    /**
     * Binds every view used by the other methods; the indicator array has to exist before
     * showAllSanJiaoXing runs. Highlighting index 0 matches the initial order_by_type of 0, the
     * All tab.
     */
    private void findView(View view) {
        mListView = (CommonPullToRefreshListView) view.findViewById(R.id.lv_time_flow_main);
        llAll = (LinearLayout) view.findViewById(R.id.ll_time_flow_list_type_all);
        llHot = (LinearLayout) view.findViewById(R.id.ll_time_flow_list_type_hot);
        llFuJin = (LinearLayout) view.findViewById(R.id.ll_time_flow_list_type_fujin);
        llNew = (LinearLayout) view.findViewById(R.id.ll_time_flow_list_type_new);
        llTypeLayout = (LinearLayout) view.findViewById(R.id.ll_time_flow_list_type);
        llTypeLayout.setVisibility(View.GONE);
        loadingLayout = (FrameLayout) view.findViewById(R.id.linner_common_loading);
        ImageView sanjiaoxing_1 = (ImageView) view.findViewById(R.id.iv_time_flow_list_type_icon_1);
        ImageView sanjiaoxing_2 = (ImageView) view.findViewById(R.id.iv_time_flow_list_type_icon_2);
        ImageView sanjiaoxing_3 = (ImageView) view.findViewById(R.id.iv_time_flow_list_type_icon_3);
        ImageView sanjiaoxing_4 = (ImageView) view.findViewById(R.id.iv_time_flow_list_type_icon_4);
        ivSanJiaoXing = new ImageView[]{sanjiaoxing_1, sanjiaoxing_2, sanjiaoxing_3, sanjiaoxing_4};
        showAllSanJiaoXing(0);
    }

    /**
     * index is the tab position 0 to 3, not the sort code. The matching icon gets the active
     * drawable and the rest get the inactive one, so an index outside that range leaves all four
     * inactive.
     */
    private void showAllSanJiaoXing(int index) {
        for (int i = 0; i < ivSanJiaoXing.length; i++) {
            if (i == index) {
                ivSanJiaoXing[i].setImageDrawable(baseActivity.getResources().getDrawable(
                        R.drawable.time_flow_list_type_icon));
            } else {
                ivSanJiaoXing[i].setImageDrawable(baseActivity.getResources().getDrawable(
                        R.drawable.time_flow_list_type_icon_vifrification));
            }
        }

    }

    /**
     * 标题栏
     */
    private void loadTitleBar(View view) {
        // When opened from details, the widget button closes the host activity; otherwise it shows
        // or hides the sort tab row. The image button always opens the photo popup. The fixed
        // title text is replaced by titleName when that is non-empty.
        CommonTitleBar titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
        View bgLayout = view.findViewById(R.id.head_bg);
        if (isDetailComing) {
            titleBar.setwidget_Button(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseActivity.finish();
                }
            });
        } else {
            titleBar.setwidget_Button(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (llTypeLayout != null) {
                        if (llTypeLayout.getVisibility() == View.GONE) {
                            llTypeLayout.setVisibility(View.VISIBLE);
                        } else {
                            llTypeLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        titleBar.setImageButtonOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopMenu();
            }
        });

        if (!isDetailComing) {
            titleBar.setBackButtonBG(R.drawable.time_flow_list_left_titlebar);
        }
        titleBar.setImageButtonBG(R.drawable.time_flow_main_zhaoxiang);
        titleBar.setTitleText("时光流");

        if (titleName != null && !titleName.equals("")) {
            titleBar.setTitleText(titleName);
        }

        isShowBack = true;
        if (isShowBack) {
            titleBar.showBackButton();
        } else {
            titleBar.hideBackButton();
        }

        baseActivity.setHeaderBackGroud(titleBar.getTitleView(), bgLayout);
    }

    /**
     * Pull-to-refresh: reload page one and replace the list.
     */
    @Override
    public void onRefresh() {
        page_index = 1;
        isMoreLoad = false;
        loadData();
    }

    /**
     * Load-more: request the next page and append it.
     */
    @Override
    public void onLoadMore() {
        page_index++;
        isMoreLoad = true;
        loadData();
    }

    /**
     * 拍照
     */
    private void showPopMenu() {

        // A fresh content view is inflated on every call. Camera leads to takePhoto with request
        // code 10, and album fires ACTION_PICK with request code 11; both results arrive in
        // onActivityResult. Each button dismisses the popup before acting.
        View contentView = baseActivity.getLayoutInflater().inflate(R.layout.deliver_photograph_popwindow, null);

        btnCameraChild = (Button) contentView.findViewById(R.id.btnCameraChild);
        btnPhotoAlbumChild = (Button) contentView.findViewById(R.id.btnPhotoAlbumChild);
        btnCancel = (Button) contentView.findViewById(R.id.btnCancel);

        btnCameraChild.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                takePhoto();
            }
        });

        btnPhotoAlbumChild.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // 从相册选取图片
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 11);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 设置手机拍照动画
        contentView.startAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.pw_deliver_in));

        // 设置LL_popup动画
        LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.pw_deliver_out));

        // A focusable popup with a background drawable and outside touches enabled is dismissed by
        // touches outside it or by the back key, as well as by the buttons.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(baseActivity);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setContentView(contentView);

        // 第一个参数 父组件
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The popup is anchored to the container view found in onCreateView, at the bottom of the
        // screen and full size.
        popupWindow.update();
    }

    /**
     * The target path is committed to the "photoUri" preferences before the camera starts, so
     * onActivityResult reads it from there rather than from a field. If createImageFile throws,
     * the intent carries no EXTRA_OUTPUT and the stored path is left unchanged, but the camera is
     * still launched.
     */
    private void takePhoto() {
        // 启动拍照
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = null;
        try {
            // 创建存放图片的文件
            f = createImageFile();
            // 指定存放路径
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (f != null) {
            SharedPreferences sp = baseActivity.getSharedPreferences("photoUri", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("photoUri", f.getAbsolutePath());
            editor.commit();
        }

        startActivityForResult(takePictureIntent, 10);
    }

    /**
     * The name is the current time to the second in the pattern yyyyMMdd_HHmmss plus ".jpg",
     * inside the directory from FileUtil.getAlbumDir; two captures in the same second get the same
     * name.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = format.format(new Date());
        String imageFileName = timeStamp + ".jpg";
        return new File(FileUtil.getAlbumDir(), imageFileName);

    }

    @Override
    public void clickComment(int position) {
        // Opens the posting screen with status 13 and the post's share id. The photo flows use
        // statuses 10 and 11, the same numbers as their request codes.
        Intent intent = new Intent(baseActivity, TimeFlowDeliverActivity.class);
        intent.putExtra("status", 13);
        intent.putExtra("id", shareListBeans.get(position).getShare_id());
        startActivity(intent);
    }

    @Override
    public void clickContent(int position) {
        startDetailsActivity(position);
    }

    private void startDetailsActivity(int position) {
        // The header row (-1) and positions at or past the end of the list are ignored.
        if (position >= 0 && position < shareListBeans.size()) {
            Intent intent = new Intent(baseActivity, TimeFlowDetailsActivity.class);
            // The whole bean is passed as an extra, so the details screen gets the row's data
            // without fetching it again.
            intent.putExtra("shareListBean", shareListBeans.get(position));
            startActivity(intent);
        }
    }

    @Override
    public void clickImageContent(int position) {
        // Collects the post's image URLs in order and opens the viewer at the first one; a post
        // with no photos gives an empty list.
        List<String> images = new ArrayList<String>();
        if (shareListBeans != null) {
            ShareListBean shareListBean = shareListBeans.get(position);
            if (shareListBean != null && shareListBean.getSharePhotosBeans() != null
                    && shareListBean.getSharePhotosBeans().size() != 0) {
                for (int i = 0; i < shareListBean.getSharePhotosBeans().size(); i++) {
                    images.add(shareListBean.getSharePhotosBeans().get(i).getImg_url());
                }
            }
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(baseActivity, ShowNewImagesActivity.class);
        intent.putStringArrayListExtra("images", (ArrayList<String>) images);
        intent.putExtra("index", 0);
        baseActivity.startActivity(intent);
    }

    @Override
    public void clickShare(int position) {
        // The first photo, if any, becomes the share image. The link combines the appid stored in
        // "final_appid" preferences (0 if absent) with the share id, and the text is the post
        // content followed by a fixed tag. Coordinates are narrowed to float and are 0 when there
        // is no map model.
        String imageUrl = "";
        if (shareListBeans.get(position).getSharePhotosBeans() != null
                && shareListBeans.get(position).getSharePhotosBeans().size() > 0) {
            imageUrl = shareListBeans.get(position).getSharePhotosBeans().get(0).getImg_url();
        }

        SharedPreferences sharedPreferences = baseActivity.getSharedPreferences("final_appid", Context.MODE_PRIVATE);
        int appid = sharedPreferences.getInt("appid", 0);
        String shareContentUrl = "http://app.share.example/common/share.aspx?app_id="
                + appid + "&id=" + shareListBeans.get(position).getShare_id();
        String content = shareListBeans.get(position).getContent() + " #发现一小时城市圈#这里值得推荐。";
        MapModel mapModel = BaseApplication.getInstance().getMapModel();
        float x = 0;
        float y = 0;
        if (mapModel != null) {
            x = (float) mapModel.getLongitude();
            y = (float) mapModel.getLatitude();
        }
        baseActivity.showShare(false, null, content, content, shareContentUrl, imageUrl, x, y);
    }

    @Override
    public void clickZan(int position) {
        // A missing account or a user id of 0 counts as logged out and opens the login screen
        // flagged with isMainComing; otherwise ZanService receives the row's bean and the adapter.
        if (BaseApplication.getInstance().getUserAccount() == null || BaseApplication.getInstance().getUserAccount().getuId() == 0) {
            Intent intent = new Intent(baseActivity, AuthLoginActivity.class);
            intent.putExtra("isMainComing", true);
            startActivity(intent);
        } else {
            ZanService.zanService(baseActivity, shareListBeans.get(position), 1, adapter, null, null);
        }
    }

    @Override
    public void clickHeaderImage(int position) {
        ShareListBean shareListBean = shareListBeans.get(position);
        Intent intent = new Intent(baseActivity, TimeFlowUserActivity.class);
        // The user id is sent as a string, and the user name is sent as both titleName and
        // diminutive.
        intent.putExtra("user_id", shareListBean.getShareUserBean().getUser_id() + "");
        intent.putExtra("titleName", shareListBean.getShareUserBean().getUser_name());
        intent.putExtra("diminutive", shareListBean.getShareUserBean().getUser_name());
        intent.putExtra("headerImg", shareListBean.getShareUserBean().getAvatar());
        startActivity(intent);
    }

    public interface IDeliverClickListener {
        /**
         * 拍照
         */
        void openCamera(PopupWindow popWindow);

        /**
         * 从相册选取
         */
        void openPhotoAlbum(PopupWindow popWindow);
    }

    public void setDeliverClickListener(IDeliverClickListener deliverClickListener) {
        this.deliverClickListener = deliverClickListener;
    }

    /**
     * Request 10 acts only on RESULT_OK with external storage mounted: it adds the stored file to
     * the gallery and opens the posting screen with that path and status 10, or shows a toast when
     * storage is missing. Request 11 needs only a non-null intent: it turns the picked URI into a
     * file path and opens the posting screen with status 11.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("admin", "onActivityResult");
        switch (requestCode) {
            case 10:// 拍照
                if (resultCode == Activity.RESULT_OK) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        SharedPreferences sp = baseActivity.getSharedPreferences("photoUri", Context.MODE_PRIVATE);
                        String filePath = sp.getString("photoUri", "");
                        if (filePath != null && !filePath.equals("")) {
                            SystemUtil.galleryAddPic(baseActivity, filePath);
                            Intent cameraIntent = new Intent(baseActivity, TimeFlowDeliverActivity.class);
                            cameraIntent.putExtra("url", filePath);
                            cameraIntent.putExtra("status", 10);
                            startActivity(cameraIntent);
                        }
                    } else {
                        SystemUtil.showToast(baseActivity, "对不起，请先插入SD卡");
                    }
                }
                break;
            case 11:// 相册
                if (intent != null) {
                    Uri originalUri = intent.getData(); // 获得图片的uri
                    String localFileUrl = SystemUtil.getIntentDataFilePath(baseActivity, originalUri);
                    Intent localIntent = new Intent(baseActivity, TimeFlowDeliverActivity.class);
                    localIntent.putExtra("url", localFileUrl);
                    localIntent.putExtra("status", 11);
                    startActivity(localIntent);
                }
                break;
        }
    }

    /**
     * Reloads page one, replacing the list, when the broadcast reports success; a failure changes
     * nothing.
     */
    private class TempDeliverIsTrueR implements CommentDeliverIsTrueReceiver.DeliverInterface {
        public void isTrue(boolean isSuccess) {
            if (isSuccess) {
                page_index = 1;
                isMoreLoad = false;
                loadData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver added in onCreateView so the activity does not keep delivering
        // to a destroyed view. Setting shareListBeans to null below is what makes any load still
        // in flight return early from onPostExecute.
        if (isTrueReceiver != null) {
            baseActivity.unregisterReceiver(isTrueReceiver);
        }
        adapter = null;
        titleName = null;
        shareListBeans = null;
        parent = null;
        btnCameraChild = null;
        btnPhotoAlbumChild = null;
        btnCancel = null;
        llAll = null;
        llHot = null;
        llFuJin = null;
        llNew = null;
        ivSanJiaoXing = null;
        llTypeLayout = null;
        loadingLayout = null;
        super.onDestroyView();
    }
}
