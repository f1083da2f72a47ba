package com.evvitix.autocitytime.setting.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.BaseFragment;
import com.evvitix.autocitytime.common.model.MessageCenterBean;
import com.evvitix.autocitytime.common.receiver.UpdateTitleBarBgBroadcastReceiver;
import com.evvitix.autocitytime.common.service.MessageCenterService;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.setting.adapter.MessageCenterAdapter;
import com.evvitix.autocitytime.timeflow.activity.AddFriendActivity;
import com.evvitix.autocitytime.timeflow.activity.DiscussActivity;
import com.evvitix.autocitytime.timeflow.activity.SixinActivity;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows message categories and conversations. Pull-to-refresh reloads page 1, and scrolling to the
 * bottom appends the next page of 30.
 */
public class MessageCenterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    protected static final String TAG = "MessageCenterFragment";
    private CommonTitleBar titleBar;
    private ListView mListView;
    private List<MessageCenterBean> messageCenterBeans = new ArrayList<MessageCenterBean>();
    private MessageCenterAdapter adapter;
    private boolean isShowBack;
    private SwipeRefreshLayout swipeLayout;
    private BaseActivity baseActivity;
    /**
     * The page index is 1-based. Refresh resets it to 1, and each bottom-scroll load adds 1; a
     * failed one takes it back.
     */
    private int page_index = 1;

    private MessageDataThread messageDataThread;
    private boolean isOnRefresh;
    /**
     * This stays 0 when no account is logged in. The same value is passed as all three user
     * arguments of the request.
     */
    private int myUserId = 0;
    private FrameLayout loadingLayout;
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_center_new, container, false);
        baseActivity = (BaseActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("isShowBack")) {
                isShowBack = bundle.getBoolean("isShowBack");
            }
        }

        loadTitleBar(view);
        findView(view);
        if(BaseApplication.getInstance().getUserAccount() != null){
            myUserId = BaseApplication.getInstance().getUserAccount().getuId();
        }
        init();
        // Repaints the title bar background whenever the broadcast receiver calls back.
        UpdateTitleBarBgBroadcastReceiver.setIUpdateData(new UpdateTitleBarBgBroadcastReceiver.IUpdateTitleBarBG() {
            @Override
            public void updateTitleBarBG() {
                changeTitleBarBG(baseActivity,titleBar.getTitleView(),titleBar.getHead_bg());
            }
        });

        return view;
    }

    private void init() {
        adapter = new MessageCenterAdapter(baseActivity,messageCenterBeans);
        mListView.setAdapter(adapter);
        mListView.setSelector(new BitmapDrawable());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The next page loads only when there are at least 10 rows, the first visible row
                // is past index 3, and the final row is on screen. For example, with 30 rows, once
                // row 29 shows and row 4 or later is first, page 2 is requested.
                if(totalItemCount >= 10){
                    if (firstVisibleItem > 3) {
                        if (view.getLastVisiblePosition() + 1 == totalItemCount) {
                            // onScroll fires many times while the list sits at the bottom. This
                            // flag limits that to one request while a load is in progress.
                            if(!isLoading) {
                                // Clearing isOnRefresh makes the results append to the current
                                // rows.
                                isOnRefresh = false;
                                page_index++;
                                loadMessageData();
                            }
                        }
                    }
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             @Override
                                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                 // 点击
                                                 if (position != AdapterView.INVALID_POSITION) {
                                                     MessageCenterBean centerBean = messageCenterBeans.get(position);
                                                     // Zeroing the count hides the badge once onResume
                                                     // notifies the adapter after the opened screen
                                                     // returns.
                                                     centerBean.setTotal(0);
                                                     startActivity(centerBean);
                                                 }
                                             }
        }

        );

        // Page 1 replaces the rows, so a view made again over the kept list shows no row twice.
        onRefresh();
    }
    // 点击时跳转到不同的activity
    protected void startActivity(MessageCenterBean centerBean) {
        if (centerBean != null) {
            switch (centerBean.getFlag()) {
                case 11:// 系统消息
                    Intent intent1 = new Intent(baseActivity, DiscussActivity.class);
                    intent1.putExtra("tag", "系统消息");
                    startActivity(intent1);
                    break;
                case 13:// 点赞
                    Intent intent2 = new Intent(baseActivity, DiscussActivity.class);
                    intent2.putExtra("tag", "赞");
                    startActivity(intent2);
                    break;
                case 14:// 评论
                    Intent intent3 = new Intent(baseActivity, DiscussActivity.class);
                    intent3.putExtra("tag", "评论");
                    startActivity(intent3);
                    break;
                case 15:// @Me
                    Intent intent4 = new Intent(baseActivity, DiscussActivity.class);
                    intent4.putExtra("tag", "@我的");
                    startActivity(intent4);
                    break;

                case 17://对话
                    Intent intent = new Intent(baseActivity, SixinActivity.class);
                    intent.putExtra("user_id", centerBean.getUser_id());
                    intent.putExtra("user_name", centerBean.getUser_name());
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows so changes made before leaving, such as cleared badges, show up.
        if (messageCenterBeans != null && messageCenterBeans.size() > 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A new task is built each time because an AsyncTask instance can execute only once.
     */
    private void loadMessageData(){
        isLoading = true;
        messageDataThread = new MessageDataThread();
        messageDataThread.execute();
    }

    private void findView(View view) {
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_yellow,
                R.color.white,
                R.color.light_yellow,
                R.color.white);
        mListView = (ListView) view.findViewById(R.id.lv_message_center);
        loadingLayout = (FrameLayout)view.findViewById(R.id.linner_common_loading);
    }
    private void loadTitleBar(View view){
        titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
        titleBar.setImageButtonBG(R.drawable.icon_add_friend);
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.finish();
            }
        });
        titleBar.setImageButtonOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, AddFriendActivity.class);
                startActivity(intent);
            }
        });
        titleBar.setTitleText("消息中心");
        if(isShowBack){
            titleBar.showBackButton();
        }else{
            titleBar.hideBackButton();
        }
        baseActivity.setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
    }

    @Override
    public void onRefresh() {
        // Setting page 1 with the refresh flag makes onPostExecute replace the list. The spinner
        // is hidden at once rather than when data arrives. A load still running is cancelled, so
        // its page cannot land after the refresh.
        if(messageDataThread!=null){
            messageDataThread.cancel(true);
        }
        page_index=1;
        isOnRefresh=true;
        swipeLayout.setRefreshing(false);
        loadMessageData();
    }

    class MessageDataThread extends AsyncTask<Void, Void, List<MessageCenterBean>> {

        @Override
        protected List<MessageCenterBean> doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            } else {
                try {
                    // Pages hold 30 items.
                    return MessageCenterService.getMessageList(myUserId, myUserId, myUserId, page_index, 30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<MessageCenterBean> result) {
            if(!isCancelled()){
                // A failed (null) or empty page leaves the current rows unchanged.
                if (result != null && result.size() > 0) {
                    if (isOnRefresh) {
                        messageCenterBeans.clear();
                    }
                    messageCenterBeans.addAll(result);
                    adapter.notifyDataSetChanged();
                } else if (result == null && !isOnRefresh) {
                    page_index--;
                }
                // This hides the loading overlay after the first response, whether or not it had
                // data.
                if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
                isLoading =false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A cancelled AsyncTask skips onPostExecute, so the result never touches the torn-down
        // views.
        if(messageDataThread!=null){
            messageDataThread.cancel(true);
        }
        super.onDestroyView();
    }
}
