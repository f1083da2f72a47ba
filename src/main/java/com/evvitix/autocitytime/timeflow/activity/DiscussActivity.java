/*
 * Shows one paged list of message items chosen by the "tag" extra, which is also the title text.
 * onCreate builds the list and starts a LoadMessageData task, and onRefresh and onLoadMore set
 * pageIndex and isLoadMore before starting another. The task's onPostExecute merges each page into
 * shareMessages, the list the adapter shows, then tells the list view which gesture has finished.
 * Item clicks and the adapter's callbacks read shareMessages by index to open other screens. When
 * the screen was opened with isJpush set, leaving it first starts MainActivity unless
 * ConstData.IS_APP_RUNNING is true.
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
import com.evvitix.autocitytime.MainActivity;
import com.evvitix.autocitytime.common.model.ShareMessage;
import com.evvitix.autocitytime.common.service.MessageCenterService;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonPullToRefreshListView;
import com.evvitix.autocitytime.timeflow.adapter.MessageCommonAdapter;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 评论，@我的，赞
 */
public class DiscussActivity extends BaseActivity implements CommonPullToRefreshListView.OnRefreshLoadingMoreListener, MessageCommonAdapter.MessageCommentListener {

    /**
     * Holds only the latest task. loaddata replaces it without cancelling the previous one, so
     * onDestroy cancels just this one.
     */
    LoadMessageData loadMessageData;

    /**
     * Read by onPostExecute to choose between replacing and appending items, and between the
     * refresh and load-more completion calls; the value used is the one at completion time.
     */
    boolean isLoadMore = false;

    private CommonPullToRefreshListView pullToRefreshListView;
    private MessageCommonAdapter adapter;

    private FrameLayout loadingLayout;
    private List<ShareMessage> shareMessages;
    private Context mContext;

    public String tag;
    /**
     * 1-based page number sent with pageSize to the service; read by doInBackground on the worker
     * thread.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * True only when the opening extras carry isJpush as true; it decides whether the back key and
     * the title back button may start MainActivity.
     */
    private boolean isJpush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_common_listview);

        // doInBackground reads getUserAccount().getuId() for each known tag, and an exception
        // there ends as a null result, so the account is read here when none is loaded.
        if (BaseApplication.getInstance().getUserAccount() == null) {
            readUserInfo();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("isJpush")) {
            isJpush = bundle.getBoolean("isJpush");
        }

        // tag selects the service list in doInBackground, becomes the title and goes to the
        // adapter; a null tag matches none of the four lists.
        tag = getIntent().getStringExtra("tag");
        mContext = this;

        loadTitleBar();
        shareMessages = new ArrayList<ShareMessage>();
        // The load starts before the views below are looked up; onPostExecute runs on the main
        // thread only after onCreate returns, so adapter and the list view are set by then.
        loaddata();
        loadingLayout = (FrameLayout) findViewById(R.id.linner_common_loading);
        pullToRefreshListView = (CommonPullToRefreshListView) findViewById(R.id.pull_most_new_listView);
        // The adapter gets the same shareMessages object, so onPostExecute changes it in place and
        // then calls notifyDataSetChanged.
        adapter = new MessageCommonAdapter(mContext, shareMessages, tag, this);
        pullToRefreshListView.setAdapter(adapter);
        // An empty BitmapDrawable draws nothing, so rows show no selector highlight.
        pullToRefreshListView.setSelector(new BitmapDrawable());
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is the list header, so data items start at 1
                if (position > 0 && position <= shareMessages.size()) {
                    Intent intent3 = new Intent(mContext, TimeFlowUserActivity.class);
                    // e.g. position 1 opens the user of shareMessages.get(0), with the user name
                    // sent as "diminutive".
                    intent3.putExtra("diminutive", shareMessages.get(position - 1).getUser_name());
                    mContext.startActivity(intent3);
                }
            }
        });

    }

    private void loaddata() {
        loadMessageData = new LoadMessageData();
        loadMessageData.execute();
    }


    protected void loadTitleBar() {
        findTitleBar(R.id.view_titleber);
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        titleBar.setTitleText(tag);
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a push-opened screen may start MainActivity, and only when IS_APP_RUNNING
                // is false; the screen finishes in every branch.
                if (isJpush) {
                    if (!ConstData.IS_APP_RUNNING) {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                    }
                    DiscussActivity.this.finish();
                } else {
                    DiscussActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 with isLoadMore false makes onPostExecute replace the shown items
        // instead of appending.
        isLoadMore = false;
        pageIndex = 1;
        loaddata();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request is made. A failed page steps it back in
        // onPostExecute; an empty page does not.
        pageIndex++;
        isLoadMore = true;
        loaddata();
    }

    /**
     * Here index is 0-based into shareMessages, with no header offset, unlike the item click
     * handler.
     */
    @Override
    public void clickReview(int index) {
        Intent intent = new Intent(mContext, TimeFlowDeliverActivity.class);
        intent.putExtra("status", 12);
        intent.putExtra("id", shareMessages.get(index).getShare_id());
        intent.putExtra("comment_id", shareMessages.get(index).getComment_id());
        intent.putExtra("replyUserName", shareMessages.get(index).getUser_name());
        mContext.startActivity(intent);
    }

    @Override
    public void clickTimeFlow(int index) {
        Intent intent = new Intent(mContext, TimeFlowDetailsActivity.class);
        intent.putExtra("share_id", shareMessages.get(index).getShare_id());
        mContext.startActivity(intent);
    }

    @Override
    public void clickUserInfo(ShareMessage shareMessage) {
        Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
        intent.putExtra("diminutive", shareMessage.getUser_name());
        mContext.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes doInBackground's isCancelled checks return null, and AsyncTask does not
        // call onPostExecute for a cancelled task.
        if (loadMessageData != null) {
            loadMessageData.cancel(true);
            loadMessageData = null;
        }

        pullToRefreshListView = null;
        adapter = null;
        // The list is cleared before being set to null, which is what onPostExecute's null check
        // on shareMessages detects.
        if (shareMessages != null) {
            shareMessages.clear();
            shareMessages = null;
        }
        loadingLayout = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isJpush) {
            if (!ConstData.IS_APP_RUNNING) {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            finish();
        }
    }

    /**
     * Fetches one page for the current tag on a worker thread and merges it on the main thread. It
     * reads tag, pageIndex and pageSize from the activity at run time, not at execute.
     */
    class LoadMessageData extends AsyncTask<Void, Void, List<ShareMessage>> {

        @Override
        protected List<ShareMessage> doInBackground(Void... params) {
            List<ShareMessage> messages = null;
            try {

                // A task cancelled before its request skips the network call.
                if (isCancelled()) {
                    return null;
                }
                messages = new ArrayList<ShareMessage>();
                // Only one of these four tags matches. Any other tag returns the empty list made
                // above, so the screen stays empty.
                if ("赞".equals(tag)) {

                    // e.g. with pageIndex 2 and pageSize 10 this asks for the second ten items of
                    // the user's list.
                    messages = MessageCenterService.getZan_list(BaseApplication.getInstance().getUserAccount().getuId(), pageIndex, pageSize);

                }
                if ("评论".equals(tag)) {

                    messages = MessageCenterService.getComent_list(BaseApplication.getInstance().getUserAccount().getuId(), pageIndex, pageSize);

                }
                if ("@我的".equals(tag)) {
                    messages = MessageCenterService.getAt_list(BaseApplication.getInstance().getUserAccount().getuId(), pageIndex, pageSize);

                }
                if ("系统消息".equals(tag)) {
                    messages = MessageCenterService.getSystem_list(BaseApplication.getInstance().getUserAccount().getuId(), pageIndex, pageSize);

                }
            } catch (Exception e) {
                // A failed request, including one with no loaded account, returns null like a
                // failed service call, so it is not handled as "no data".
                e.printStackTrace();
                messages = null;
            }

            // A cancel that arrives during the request discards its result.
            if (isCancelled()) {
                return null;
            }
            return messages;
        }

        @Override
        protected void onPostExecute(List<ShareMessage> result) {
            // 如果线程被强制停止了，则后面的语句不再执行
            // An earlier task that loaddata replaced is not cancelled by onDestroy; it stops here
            // once onDestroy has cleared the list.
            if (isCancelled() || shareMessages == null) {
                return;
            }

            // A null or empty result keeps the items already shown. true is passed to
            // onLoadMoreComplete only when a load-more page comes back empty; a failed one (null)
            // steps pageIndex back so the same page is asked for again.
            if (result != null && result.size() > 0) {
                // Refresh clears before adding, so page 1 replaces the list; load more appends,
                // e.g. 10 shown plus 10 returned gives 20.
                if (!isLoadMore) {
                    shareMessages.clear();
                }
                shareMessages.addAll(result);
                adapter.notifyDataSetChanged();
                if (isCancelled()) {
                    return;
                }
                if (!isLoadMore) {
                    pullToRefreshListView.onRefreshComplete();
                } else {
                    // false because this page had items, unlike the empty-page case below.
                    pullToRefreshListView.onLoadMoreComplete(false);
                }
            } else {
                if (isCancelled()) {
                    return;
                }
                if (result == null) {
                    // The toast is shown only for a failed request, not for an empty page.
                    SystemUtil.showToast(mContext, "网络异常，读取数据失败!");
                }
                if (!isLoadMore) {
                    pullToRefreshListView.onRefreshComplete();
                } else {
                    if (result == null) {
                        // e.g. a failed page 3 steps pageIndex back to 2, so the next onLoadMore
                        // asks for page 3 again.
                        pageIndex--;
                    }
                    pullToRefreshListView.onLoadMoreComplete(result != null);
                }
            }
            // The loading overlay is hidden after the first finished task whatever its result, and
            // it stays hidden for later loads.
            if (!isCancelled() && loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE)
                loadingLayout.setVisibility(View.GONE);

        }

    }

}
