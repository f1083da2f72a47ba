/*
 * Shows a paged, pull-to-refresh list of shared posts and starts photo posting, liking, sharing
 * and navigation from it. Three fields are shared state: flag picks the query, page_index the
 * page, and isOnRefresh whether a result replaces or extends the list. The type popup, swipe
 * refresh, scroll-to-end and the deliver broadcast set them and then call loadData, whose
 * LoadTimeFlowData task reads them in the background and merges its result into shareListBeans,
 * the list behind the adapter. The camera and gallery results (requests 10 and 11) both lead into
 * TimeFlowDeliverActivity under request 12, and its result feeds the JiFen dialog.
 */
package com.evvitix.autocitytime.timeflow.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.BaseFragment;
import com.evvitix.autocitytime.ShowNewImagesActivity;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.model.SharePhotosBean;
import com.evvitix.autocitytime.common.model.ShareTagBean;
import com.evvitix.autocitytime.common.receiver.CommentDeliverIsTrueReceiver;
import com.evvitix.autocitytime.common.receiver.UpdateTitleBarBgBroadcastReceiver;
import com.evvitix.autocitytime.common.service.TimeFlowService;
import com.evvitix.autocitytime.common.service.ZanService;
import com.evvitix.autocitytime.common.util.FileUtil;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowDeliverActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowDetailsActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowMainActivity;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowUserActivity;
import com.evvitix.autocitytime.timeflow.activity.TopicPiazzaActivity;
import com.evvitix.autocitytime.timeflow.adapter.TimeFlowMainNewAdapter;
import com.evvitix.citytest.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives row callbacks from TimeFlowMainNewAdapter and swipe refreshes from the
 * SwipeRefreshLayout; most row actions send a logged-out user to AuthLoginActivity with
 * "isMainComing" instead of acting.
 */
public class TimeFlowMainNewFragment extends BaseFragment implements TimeFlowMainNewAdapter.TimeFlowItemNewListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "TimeFlowMainNewFragment";
    private BaseActivity baseActivity;
    private ListView mListView = null;
    /**
     * Set when a request 12 result arrives while the fragment is not resumed; onResume then shows
     * the dialog for errorInfo and clears it.
     */
    private boolean isJiFenDialogPending = false;
    private TimeFlowMainNewAdapter adapter;
    /**
     * Handed to the adapter in init and only ever changed in place, by clear and addAll, each
     * followed by notifyDataSetChanged.
     */
    private List<ShareListBean> shareListBeans = new ArrayList<ShareListBean>();
    /**
     * One-based page number; every path that restarts the list (type change, swipe refresh,
     * deliver broadcast) puts it back to 1.
     */
    private int page_index = 1;
    /**
     * Chooses the query in doInBackground: 0 to 3 go by sign, 4 loads nothing, 5 goes by label and
     * 6 by channelId. Without arguments it stays 0.
     */
    private int flag = 0;
    private int channelId = 0;
    private String label = null;
    /**
     * Set true on the background thread when a load starts and false in onPostExecute; only the
     * scroll pager checks it.
     */
    private boolean isLoading = false;
    private LoadTimeFlowData loadTimeFlowData = null;
    private PopupWindow selectTypePopWindow;
    private CommonTitleBar titleBar;
    private View parent;
    private FrameLayout loadingLayout;
    private String titleName;
    private boolean isDetailComing;
    private CommentDeliverIsTrueReceiver isTrueReceiver;
    private Button btnCameraChild, btnPhotoAlbumChild, btnCancel;
    private PopupWindow popupWindow;
    /**
     * Becomes null in findView once the notice has been shown before, so only its click listener
     * may use it.
     */
    private RelativeLayout rlTimeFlowNofity;

    private Button btnIndex, btnRecommend, btnFirends, btnCurrentCity;
    private ImageView ivSelectTypeArrow;
    /**
     * Built from the request 12 result and kept so that onResume can show it later.
     */
    ErrorInfo errorInfo;
    private SwipeRefreshLayout swipeLayout;
    /**
     * True means the next non-empty result replaces the list; false means it is appended.
     */
    private boolean isOnRefresh;

    /**
     * Listens for the deliver action; TempDeliverIsTrueR reloads page 1 when the broadcast reports
     * true. onDestroyView unregisters it.
     */
    private void registerBoradcastReceiver() {
        isTrueReceiver = new CommentDeliverIsTrueReceiver(new TempDeliverIsTrueR());
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.evvitix.intent.action.deliver");
        baseActivity.registerReceiver(isTrueReceiver, myIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every helper below uses baseActivity, so it has to be set before any of them runs.
        baseActivity = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.time_flow_main_new, container, false);
        parent = view.findViewById(R.id.time_flow_mian_container);
        // Without arguments the defaults stay: flag 0, channelId 0, label null, titleName null and
        // isDetailComing false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            titleName = bundle.getString("titleName");
            isDetailComing = bundle.getBoolean("isDetailComing");
            flag = bundle.getInt("flag");
            channelId = bundle.getInt("channel_id");
            label = bundle.getString("label");
        }
        // The order matters: init needs mListView from findView, and loadData must come after init
        // because onPostExecute calls adapter.notifyDataSetChanged.
        findView(view);
        loadTitleBar(view);
        init();
        initSelectTypePopWindow();
        loadData();
        registerBoradcastReceiver();
        // The setter is static, so the callback registered here recolors this fragment's titleBar
        // whenever the receiver fires.
        UpdateTitleBarBgBroadcastReceiver.setIUpdateData(new UpdateTitleBarBgBroadcastReceiver.IUpdateTitleBarBG() {
            @Override
            public void updateTitleBarBG() {
                SystemUtil.log(TAG, "时光流收工");
                changeTitleBarBG(baseActivity, titleBar.getTitleView(), titleBar.getHead_bg());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // Shows the result that arrived while the fragment was paused, then clears the flag so the
        // dialog appears once.
        if (isJiFenDialogPending) {
            showJiFenDialog(errorInfo);
            isJiFenDialogPending = false;
        }
        super.onResume();
    }

    private void init() {
        adapter = new TimeFlowMainNewAdapter(baseActivity, shareListBeans, this);
        mListView.setAdapter(adapter);
        // An empty BitmapDrawable draws nothing, so pressed rows show no selector highlight.
        mListView.setSelector(new BitmapDrawable());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A logged-out user is sent to login and the tapped row is not opened.
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(baseActivity, AuthLoginActivity.class);
                    intent.putExtra("isMainComing", true);
                    startActivity(intent);
                    return;
                } else {
                    startDetailsActivity(position);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only when scrolling stops with the last row visible
                // and no load is running. page_index is bumped before the load and stays bumped
                // if that page comes back empty; a failed page steps it back in onPostExecute.
                if (scrollState == SCROLL_STATE_IDLE
                        && (view.getLastVisiblePosition() + 1) == view.getCount()
                        && !isLoading) {
                    //并且不是正在加载
                    isOnRefresh = false;
                    page_index++;
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Each call cancels the running task, so an old type's or page's result is not added, and
     * starts a fresh one kept in loadTimeFlowData, which onDestroyView cancels. It reads flag,
     * page_index and isOnRefresh as they stand when the background work runs, so set them before
     * calling.
     */
    private void loadData() {
        if (loadTimeFlowData != null) {
            loadTimeFlowData.cancel(true);
        }
        loadTimeFlowData = new LoadTimeFlowData();
        loadTimeFlowData.execute();
    }

    private void findView(View view) {
        // The refresh listener is this fragment, so a pull ends in onRefresh.
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_yellow, R.color.white,
                R.color.light_yellow, R.color.white);
        mListView = (ListView) view.findViewById(R.id.lv_time_flow_main);
        loadingLayout = (FrameLayout) view.findViewById(R.id.linner_common_loading);
        rlTimeFlowNofity = (RelativeLayout) view.findViewById(R.id.rl_time_flow_nofity);
        rlTimeFlowNofity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlTimeFlowNofity.setVisibility(View.GONE);
            }
        });

        // The notice is left visible only when the stored count is 0. The count is saved one
        // higher on every call, so a first visit saves 1 and later visits hide, empty and drop the
        // layout.
        int yinDaoCount = getYinDaoCount();
        if (yinDaoCount > 0) {
            rlTimeFlowNofity.setVisibility(View.GONE);
            rlTimeFlowNofity.removeAllViews();
            rlTimeFlowNofity = null;
        }
        yinDaoCount ++;
        setYinDaoCount(yinDaoCount);
    }

    private void loadTitleBar(View view) {
        titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
        // Inside a detail screen the left button finishes the activity; on the main list it opens
        // TopicPiazzaActivity instead.
        if (isDetailComing) {
            titleBar.setwidget_Button(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseActivity.finish();
                }
            });
        } else {
            titleBar.setwidget_Button(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseActivity, TopicPiazzaActivity.class);
                    startActivity(intent);
                }
            });
        }
        // The type popup and its arrow exist only on the main list; a detail screen keeps its
        // fixed query.
        if (!isDetailComing) {
            titleBar.set_LinearLayoutClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectTypePopWindow != null) {
                        // Places the popup below the title bar: height times 1.3 plus 8, so a
                        // height of 100 gives (int) 130.0 + 8 = 138.
                        int y = titleBar.getViewHeight();
                        y = (int) (y * 1.3) + 8;
                        selectTypePopWindow.showAtLocation(titleBar.getTitleView(), Gravity.TOP, 0, y);
                        // The arrow switches to the close icon only if the window actually opened;
                        // the popup's dismiss listener switches it back.
                        if (selectTypePopWindow.isShowing()) {
                            ivSelectTypeArrow.setBackgroundResource(R.drawable.time_flow_titleber_close);
                        }
                    }
                }
            });
            // Tapping the reserve area, which holds the arrow, opens the same popup as the title
            // area.
            titleBar.setReserveLayoutClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectTypePopWindow != null) {
                        int y = titleBar.getViewHeight();
                        y = (int) (y * 1.3) + 8;
                        selectTypePopWindow.showAtLocation(titleBar.getTitleView(), Gravity.TOP, 0, y);
                        if (selectTypePopWindow.isShowing()) {
                            ivSelectTypeArrow.setBackgroundResource(R.drawable.time_flow_titleber_close);
                        }
                    }
                }
            });
        }
        // The right button asks for login first and then offers camera or gallery through
        // showPopMenu.
        titleBar.setImageButtonOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(baseActivity, AuthLoginActivity.class);
                    intent.putExtra("isMainComing", true);
                    startActivity(intent);
                    return;
                } else {
                    showPopMenu();
                }
            }
        });
        if (!isDetailComing) {
            titleBar.setBackButtonBG(R.drawable.time_flow_list_left_titlebar_seletor);
        }
        titleBar.setImageButtonBG(R.drawable.time_flow_main_zhaoxiang);
        // A null or empty titleName falls back to the default title.
        if (titleName != null && !titleName.equals("")) {
            titleBar.setTitleText(titleName);
        } else {
            titleBar.setTitleText("时光流");
        }
        if (!isDetailComing) {
            // Created only for the main list; the popup's dismiss listener uses it, and on a
            // detail screen the popup is never shown.
            ivSelectTypeArrow = new ImageView(baseActivity);
            ivSelectTypeArrow.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            ivSelectTypeArrow.setBackgroundResource(R.drawable.time_flow_titleber_open);
            titleBar.addReserveLayoutContent(ivSelectTypeArrow);
        }
        titleBar.showBackButton();
        // Applies the header background through the host activity.
        baseActivity.setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
    }

    /**
     * Builds the type popup; its four buttons set flag to 0, 1, 2 and 3 and otherwise behave
     * alike.
     */
    private void initSelectTypePopWindow() {
        View selecttyeView = baseActivity.getLayoutInflater()
                .inflate(R.layout.time_flow_selecttye_popwindow, null);
        btnIndex = (Button) selecttyeView.findViewById(R.id.btn_time_flow_popwin_index);
        btnRecommend = (Button) selecttyeView.findViewById(R.id.btn_time_flow_popwin_tuijian);
        btnFirends = (Button) selecttyeView.findViewById(R.id.btn_time_flow_popwin_friends);
        btnCurrentCity = (Button) selecttyeView.findViewById(R.id.btn_time_flow_popwin_currentCity);

        btnIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the type that is already shown does nothing. Any other type resets
                // page_index to 1, marks a refresh and clears the rows at once so the old type's
                // rows disappear before the load, and loadData cancels a load still running for
                // the old type.
                if (flag == 0) {
                    return;
                }
                flag = 0;
                page_index = 1;
                isOnRefresh = true;
                shareListBeans.clear();
                adapter.notifyDataSetChanged();
                titleBar.setTitleText("时光流");
                loadData();
                if (selectTypePopWindow != null
                        && selectTypePopWindow.isShowing()) {
                    selectTypePopWindow.dismiss();
                }
            }
        });
        btnRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 1) {
                    return;
                }
                flag = 1;
                page_index = 1;
                isOnRefresh = true;
                shareListBeans.clear();
                adapter.notifyDataSetChanged();
                titleBar.setTitleText("推荐");
                loadData();
                if (selectTypePopWindow != null
                        && selectTypePopWindow.isShowing()) {
                    selectTypePopWindow.dismiss();
                }
            }
        });
        btnFirends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 2) {
                    return;
                }
                flag = 2;
                page_index = 1;
                isOnRefresh = true;
                shareListBeans.clear();
                adapter.notifyDataSetChanged();
                titleBar.setTitleText("朋友圈");
                loadData();
                if (selectTypePopWindow != null
                        && selectTypePopWindow.isShowing()) {
                    selectTypePopWindow.dismiss();
                }
            }
        });
        btnCurrentCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 3) {
                    return;
                }
                flag = 3;
                page_index = 1;
                isOnRefresh = true;
                shareListBeans.clear();
                adapter.notifyDataSetChanged();
                titleBar.setTitleText("当前城市");
                loadData();
                if (selectTypePopWindow != null
                        && selectTypePopWindow.isShowing()) {
                    selectTypePopWindow.dismiss();
                }
            }
        });

        // The window is created once and reused; only its content view is replaced. A transparent
        // background with focus and outside touch lets a tap outside close it, and that dismissal
        // resets the arrow.
        if (selectTypePopWindow == null) {
            selectTypePopWindow = new PopupWindow(baseActivity);
            selectTypePopWindow.setWidth(
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            selectTypePopWindow.setHeight(
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            selectTypePopWindow.setBackgroundDrawable(dw);
            selectTypePopWindow.setFocusable(true);
            selectTypePopWindow.setOutsideTouchable(true);
            selectTypePopWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ivSelectTypeArrow.setBackgroundResource(R.drawable.time_flow_titleber_open);
                        }
                    });
        }
        selectTypePopWindow.setContentView(selecttyeView);
        if (!isDetailComing && titleBar != null && selectTypePopWindow != null) {
        }
    }

    /**
     * The spinner is hidden at once rather than when the load ends. Rows are not cleared here:
     * they stay until a non-empty result replaces them, and a null or empty result leaves them as
     * they were.
     */
    @Override
    public void onRefresh() {
        page_index = 1;
        isOnRefresh = true;
        swipeLayout.setRefreshing(false);
        loadData();
    }

    /**
     * Inflates a fresh menu view on every call and shows it over the whole screen, anchored at the
     * bottom of parent; the window object itself is created once and reused.
     */
    private void showPopMenu() {
        View contentView = baseActivity.getLayoutInflater().inflate(R.layout.deliver_photograph_popwindow, null);
        btnCameraChild = (Button) contentView.findViewById(R.id.btnCameraChild);
        btnPhotoAlbumChild = (Button) contentView.findViewById(R.id.btnPhotoAlbumChild);
        btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnCameraChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu button closes the window first, so the camera or picker opens with the
                // menu gone.
                popupWindow.dismiss();
                takePhoto();
            }
        });
        btnPhotoAlbumChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request 11 is the gallery pick; onActivityResult turns its Uri into a file path.
                startActivityForResult(intent, 11);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.startAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.pw_deliver_in));
        LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.pw_deliver_out));

        if (popupWindow == null) {
            popupWindow = new PopupWindow(baseActivity);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setContentView(contentView);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    /**
     * Saves the target path under "photoUri" in SharedPreferences; onActivityResult reads the path
     * from there for request 10 and ignores the result intent.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = null;
        try {
            f = createImageFile();
            /**
             * 如果用Uri.fromFile(f)的话传过去的就是file://
             * Uri.path()获取到路径就会有file://
             * 要想不带file://用getAbsolutePath();
             */
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // f stays null only if createImageFile threw; the camera still starts, but no path is
        // saved for this capture.
        if (f != null) {
            SharedPreferences sp = baseActivity.getSharedPreferences(
                    "photoUri",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("photoUri", f.getAbsolutePath());
            editor.commit();
        }
        startActivityForResult(takePictureIntent, 10);
    }

    private File createImageFile() throws IOException {
        // Names the file after the current local time down to the second, so two captures in the
        // same second get the same file name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = format.format(new Date());
        String imageFileName = timeStamp + ".jpg";
        return new File(FileUtil.getAlbumDir(), imageFileName);
    }

    /**
     * Opens the deliver screen with status 13 and the post's share id under request 12, so its
     * result also reaches the JiFen dialog.
     */
    @Override
    public void clickComment(int position) {
        if (!SystemUtil.isUserLogin()) {
            Intent intent = new Intent(baseActivity, AuthLoginActivity.class);
            intent.putExtra("isMainComing", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(baseActivity, TimeFlowDeliverActivity.class);
            intent.putExtra("status", 13);
            intent.putExtra("id", shareListBeans.get(position).getShare_id());
            intent.putExtra("from", 1);
            startActivityForResult(intent, 12);
        }
    }

    @Override
    public void clickContent(int position) {
        if (!SystemUtil.isUserLogin()) {
            Intent intent = new Intent(baseActivity, AuthLoginActivity.class);
            intent.putExtra("isMainComing", true);
            startActivity(intent);
        } else {
            startDetailsActivity(position);
        }
    }

    /**
     * A position at or past the list size is ignored, for example a tap on a row that was just
     * cleared by a type change.
     */
    private void startDetailsActivity(int position) {
        if (position < shareListBeans.size()) {
            Intent intent = new Intent(baseActivity, TimeFlowDetailsActivity.class);
            intent.putExtra("shareListBean", shareListBeans.get(position));
            startActivity(intent);
        }
    }

    /**
     * Gathers the post's photo URLs in order and opens the viewer at index 0; a post with no
     * photos opens it with an empty list. No login is needed here.
     */
    @Override
    public void clickImageContent(int position) {
        List<String> images = new ArrayList<String>();
        if (shareListBeans != null) {
            ShareListBean shareListBean = shareListBeans.get(position);
            if (shareListBean != null
                    && shareListBean.getSharePhotosBeans() != null
                    && shareListBean.getSharePhotosBeans().size() !=0) {
                for (int i = 0; i < shareListBean.getSharePhotosBeans().size(); i++) {
                    images.add(shareListBean.getSharePhotosBeans().get(i).getImg_url());
                }
            }
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(baseActivity, ShowNewImagesActivity.class);
        intent.putStringArrayListExtra("images",(ArrayList<String>) images);
        intent.putExtra("index", 0);
        baseActivity.startActivity(intent);
    }

    /**
     * Builds the share: the first photo URL or "", a link made from the stored appid (0 if none)
     * and the share id, the content plus a trailing space as both title and text, and the map
     * position as floats, or 0 and 0 without a map model.
     */
    @Override
    public void clickShare(int position) {
        String imageUrl = "";
        if (shareListBeans.get(position).getSharePhotosBeans() != null && shareListBeans.get(position).getSharePhotosBeans().size() > 0) {
            imageUrl = shareListBeans.get(position).getSharePhotosBeans().get(0).getImg_url();
        }
        int appid = baseActivity.getSharedPreferences("final_appid", Context.MODE_PRIVATE).getInt("appid", 0);
        String shareContentUrl = "http://app.example/common/share.aspx?app_id=" + appid + "&id=" + shareListBeans.get(position).getShare_id();
        String content = shareListBeans.get(position).getContent() + " ";
        MapModel mapModel = BaseApplication.getInstance().getMapModel();
        float x = 0, y = 0;
        if (mapModel != null) {
            x = (float) mapModel.getLongitude();
            y = (float) mapModel.getLatitude();
        }
        baseActivity.showShare(false, null, content, content, shareContentUrl, imageUrl, x, y);
    }

    /**
     * Hands the post and the adapter to ZanService; zaninter then shows the JiFen dialog for the
     * ErrorInfo it reports.
     */
    @Override
    public void clickZan(int position) {
        if (!SystemUtil.isUserLogin()) {
            Intent intent = new Intent(baseActivity, AuthLoginActivity.class);
            intent.putExtra("isMainComing", true);
            startActivity(intent);
        } else {
            ZanService.zanService(baseActivity, shareListBeans.get(position), 1, adapter, null, zaninter);
        }
    }

    ZanService.ZanInterface zaninter = new ZanService.ZanInterface() {
        @Override
        public void postExecute(ErrorInfo error) {
            showJiFenDialog(error);
        }
    };

    /**
     * The user id goes out as a string, and the user name is sent as both titleName and
     * diminutive.
     */
    @Override
    public void clickHeaderImage(int position) {
        if (!SystemUtil.isUserLogin()) {
            Intent intent = new Intent(baseActivity, AuthLoginActivity.class);
            intent.putExtra("isMainComing", true);
            startActivity(intent);
        } else {
            ShareListBean shareListBean = shareListBeans.get(position);
            Intent intent = new Intent(baseActivity, TimeFlowUserActivity.class);
            intent.putExtra("user_id", "" + shareListBean.getShareUserBean().getUser_id());
            intent.putExtra("titleName", shareListBean.getShareUserBean().getUser_name());
            intent.putExtra("diminutive", shareListBean.getShareUserBean().getUser_name());
            intent.putExtra("headerImg", shareListBean.getShareUserBean().getAvatar());
            startActivity(intent);
        }
    }

    /**
     * Opens another list screen in detail mode with flag 5, so that screen loads posts by the
     * tag's name as its label; no login is needed.
     */
    @Override
    public void clickLabel(ShareTagBean tagBean) {
        Intent intent = new Intent(baseActivity, TimeFlowMainActivity.class);
        intent.putExtra("flag", 5);
        intent.putExtra("channel_id", tagBean.getId());
        intent.putExtra("label", tagBean.getName());
        intent.putExtra("isDetailComing", true);
        intent.putExtra("titleName", tagBean.getName());
        startActivity(intent);
    }

    /**
     * Request codes: 10 is the camera, 11 the gallery and 12 the deliver screen. Both 10 and 11
     * pass the file on to the deliver screen under 12, with status 10 or 11.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SystemUtil.log(TAG, "onActivityResult");
        switch (requestCode) {
            case 10:
                // Only the camera case checks resultCode; the gallery case relies on data being
                // present instead.
                if (resultCode == baseActivity.RESULT_OK) {
                    String state = Environment.getExternalStorageState();
                    // The photo is only used while external storage is mounted; otherwise a toast
                    // is shown.
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        SharedPreferences sp = baseActivity.getSharedPreferences(
                                "photoUri", Context.MODE_PRIVATE);
                        // An empty stored path means takePhoto saved nothing, so nothing is
                        // delivered.
                        String filePath = sp.getString("photoUri", "");
                        if (filePath != null && !filePath.equals("")) {
                            SystemUtil.galleryAddPic(baseActivity, filePath);
                            Intent cameraIntent = new Intent(baseActivity, TimeFlowDeliverActivity.class);
                            cameraIntent.putExtra("url", filePath);
                            cameraIntent.putExtra("status", 10);
                            cameraIntent.putExtra("from", 1);
                            startActivityForResult(cameraIntent, 12);
                        }
                    } else {
                        SystemUtil.showToast(baseActivity, "对不起，请先插入SD卡");
                    }
                }
                break;
            case 11:
                if (data != null) {
                    Uri originalUri = data.getData();
                    String localFileUrl = SystemUtil.getIntentDataFilePath(baseActivity, originalUri);
                    Intent localIntent = new Intent(baseActivity, TimeFlowDeliverActivity.class);
                    localIntent.putExtra("url", localFileUrl);
                    localIntent.putExtra("status", 11);
                    localIntent.putExtra("from", 1);
                    startActivityForResult(localIntent, 12);
                }
                break;
            // Score is read only if ErrMessage is present. Any non-null extras still build an
            // ErrorInfo, with score 0 and message "" as defaults.
            case 12:
                String errmessage = "";
                int score = 0;
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("ErrMessage")) {
                            if (bundle.containsKey("Score")) {
                                score = bundle.getInt("Score");
                            }
                            errmessage = bundle.getString("ErrMessage");
                        }
                        errorInfo = new ErrorInfo();
                        errorInfo.setScore(score);
                        errorInfo.setErrMessage(errmessage);
                        // The dialog is shown now only if the fragment is resumed. Otherwise it is
                        // deferred to onResume through isJiFenDialogPending.
                        if (isResumed()) {
                            showJiFenDialog(errorInfo);
                        } else {
                            isJiFenDialogPending = true;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters the receiver and cancels the running load so that onPostExecute skips its view
     * work after the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (isTrueReceiver != null) {
            baseActivity.unregisterReceiver(isTrueReceiver);
        }
        if (loadTimeFlowData != null) {
            loadTimeFlowData.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Runs one page query in the background and merges it on the UI thread; loadData starts each
     * instance, and an instance is started only once.
     */
    class LoadTimeFlowData extends AsyncTask<Void, Void, List<ShareListBean>> {
        @Override
        protected List<ShareListBean> doInBackground(Void... params) {
            // isLoading is written here on the worker thread and read by the scroll listener on
            // the UI thread.
            if (!isCancelled()) {
                isLoading = true;
                List<ShareListBean> list = null;
                double x = 0.00, y = 0.00;
                String address = "";
                // Without a map model the query goes out with coordinates 0 and 0 and an empty
                // address.
                if (BaseApplication.getInstance().getMapModel() != null) {
                    x = BaseApplication.getInstance().getMapModel().getLongitude();
                    y = BaseApplication.getInstance().getMapModel().getLatitude();
                    address = BaseApplication.getInstance().getMapModel().getAddress();
                }
                // A signed-out user is sent as user id 0.
                int user_id = 0;
                if (BaseApplication.getInstance().getUserAccount() != null) {
                    user_id = BaseApplication.getInstance().getUserAccount().getuId();
                }
                String keywords = null;
                if (isDetailComing) {
                    keywords = titleName;
                }
                try {
                    // Any exception from the service is printed and leaves list null, which
                    // onPostExecute treats as a failed page.
                    if (flag >= 0 && flag <= 3) {
                        list = TimeFlowService.getShareListBySign(user_id, flag, address, page_index, x, y);
                    } else if (flag == 4) {
                        // nothing is loaded for this flag
                    } else if (flag == 5) {
                        // With a null or empty label, flag 5 returns null without a request.
                        if (label != null && !label.equals("")) {
                            keywords = label;
                            list = TimeFlowService.getShareListByTag(user_id, keywords, page_index);
                        }
                    } else if (flag == 6) {
                        list = TimeFlowService.getShareListByChannel(user_id, channelId, page_index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ShareListBean> result) {
            // A cancelled task changes nothing, so a result from a superseded type or page is
            // dropped.
            if (!isCancelled()) {
                // A non-empty result replaces the rows on refresh and is appended otherwise; an
                // empty result leaves the rows unchanged.
                if (result != null
                        && result.size() > 0) {
                    if (isOnRefresh) {
                        shareListBeans.clear();
                    }
                    shareListBeans.addAll(result);
                } else if (result == null && !isOnRefresh && page_index > 1) {
                    // A failed next page is stepped back, so the next scroll asks for it again.
                    page_index--;
                }
                adapter.notifyDataSetChanged();
                // The full-screen loading overlay is hidden after the first finished load and
                // stays hidden.
                if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
                // Closes the type popup if it is still open once the new type's data has arrived.
                if (selectTypePopWindow != null
                        && selectTypePopWindow.isShowing()) {
                    selectTypePopWindow.dismiss();
                }
                isLoading = false;
                // The listener set through setITimeFlow hears about every load that was not
                // cancelled, whether or not it returned rows.
                if (timeFlow != null) {
                    timeFlow.loadEnd();
                }
            }
        }
    }

    /**
     * Reacts to the deliver broadcast: a true value reloads the list from page 1 as a refresh.
     */
    private class TempDeliverIsTrueR implements CommentDeliverIsTrueReceiver.DeliverInterface {
        @Override
        public void isTrue(boolean b) {
            if (b) {
                page_index = 1;
                isOnRefresh = true;
                loadData();
            }
        }
    }

    /**
     * Reads the stored count of list visits, 0 when none has been saved; findView uses it to
     * decide on the notice.
     */
    public int getYinDaoCount() {
        return baseActivity.getSharedPreferences("yindao_time_flow_list", Context.MODE_PRIVATE).getInt("count", 0);
    }

    /**
     * Saves the visit count together with the current version code under the same preferences
     * file.
     */
    public void setYinDaoCount(int count) {
        SharedPreferences preferences = baseActivity.getSharedPreferences("yindao_time_flow_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("count", count);
        editor.putInt("vercode", SystemUtil.getVerCode(baseActivity));
        editor.commit();
    }

    /**
     * Lets the host learn when a load has finished.
     */
    public interface ITimeFlow {
        void loadEnd();
    }

    /**
     * A null listener is allowed; onPostExecute checks for it before calling.
     */
    public void setITimeFlow(ITimeFlow timeFlow) {
        this.timeFlow = timeFlow;
    }

    ITimeFlow timeFlow;
}
