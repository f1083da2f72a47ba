/*
 * Loads the comments for one item, given by type and inforId, into a pull-to-refresh list and
 * posts new comments. A refresh resets page_index to 1 and replaces the rows. Load-more increments
 * page_index and appends, and rolls the increment back when the page is empty or fails. Posting
 * needs non-empty text and a login, otherwise the login screen opens. Each successful post updates
 * the result intent and reloads from page 1.
 */
package com.evvitix.autocitytime;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvitix.autocitytime.common.adapter.CommonCommentNewAdapter;
import com.evvitix.autocitytime.common.model.CommonComment;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.service.CommentService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonPullToRefreshListView;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动("preferential")或商品("product")的评论，登录后可发表。
 * 发表成功后返回 isDianPingOK / deliverNumber（发表了几条）
 */
public class CommonCommentNewActivity extends BaseActivity implements CommonPullToRefreshListView.OnRefreshLoadingMoreListener {

    /**
     * Also sent to the service as the requested page size.
     */
    private static final int PAGE_SIZE = 10;
    private List<CommonComment> comments = new ArrayList<CommonComment>();
    private CommonCommentNewAdapter adapter;
    private CommonPullToRefreshListView mListView;
    private EditText etContent;
    private String type;
    private int inforId;
    /**
     * 1-based index of the page the next request asks for.
     */
    private int page_index = 1;
    /**
     * Counts the successful posts made while this screen is open.
     */
    private int deliverNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_comment_new_activity);
        type = getIntent().getStringExtra("type");
        inforId = getIntent().getIntExtra("inforId", 0);

        titleBar = (CommonTitleBar) findViewById(R.id.view_titleber);
        titleBar.setTitleText("评论");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());

        etContent = (EditText) findViewById(R.id.et_comment_new_content);
        mListView = (CommonPullToRefreshListView) findViewById(R.id.lv_comment_new);
        adapter = new CommonCommentNewAdapter(this, comments, mListView);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        findViewById(R.id.btn_comment_new_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                if (content.equals("")) {
                    SystemUtil.showToast(CommonCommentNewActivity.this, "请输入评论内容");
                } else if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(CommonCommentNewActivity.this, AuthLoginActivity.class);
                    intent.putExtra("isMainComing", true);
                    startActivity(intent);
                } else {
                    addComment(content);
                }
            }
        });
        loadData(false);
    }

    private void loadData(final boolean isFooter) {
        // Captured on the UI thread so later changes to page_index cannot change which page this
        // task requests.
        final int page = page_index;
        new AsyncTask<Void, Void, List<CommonComment>>() {

            @Override
            protected List<CommonComment> doInBackground(Void... params) {
                try {
                    return CommentService.getCommentList(type, inforId, page, PAGE_SIZE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<CommonComment> result) {
                // Only non-footer loads stop the refresh indicator; footer loads end through
                // onLoadMoreComplete.
                if (!isFooter) {
                    mListView.onRefreshComplete();
                }
                // If page 3 comes back empty on load-more, page_index returns to 2, so the next
                // load-more asks for page 3 again.
                if (result == null || result.size() == 0) {
                    if (isFooter) {
                        page_index--;
                        mListView.onLoadMoreComplete(true);
                    } else {
                        SystemUtil.showToast(CommonCommentNewActivity.this, result == null ? "网络异常，读取数据失败!" : "还没有评论，快来抢沙发吧");
                    }
                    return;
                }
                // A refresh replaces the rows and a footer load appends to them.
                if (!isFooter) {
                    comments.clear();
                }
                comments.addAll(result);
                adapter.notifyDataSetChanged();
                if (isFooter) {
                    mListView.onLoadMoreComplete(false);
                }
            }
        }.execute();
    }

    private void addComment(final String content) {
        // The uId is read on the UI thread when the post starts and goes with the request.
        final int uId = BaseApplication.getInstance().getUserAccount().getuId();
        new AsyncTask<Void, Void, ErrorInfo>() {

            @Override
            protected ErrorInfo doInBackground(Void... params) {
                try {
                    return CommentService.addComment(type, inforId, uId, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ErrorInfo result) {
                if (result == null) {
                    SystemUtil.showToast(CommonCommentNewActivity.this, "网络异常，评论失败");
                } else if (result.isTrue()) {
                    // After two posts the count is 2. setResult runs on each success, so the
                    // caller gets the latest count however the screen is closed.
                    deliverNumber++;
                    // 不论怎样关闭，详情页都据此增加评论数
                    Intent data = new Intent();
                    data.putExtra("isDianPingOK", true);
                    data.putExtra("deliverNumber", deliverNumber);
                    setResult(RESULT_OK, data);
                    etContent.setText("");
                    // When points were earned, the points dialog replaces the plain success toast.
                    if (result.Score > 0) {
                        showJiFenDialog(result);
                    } else {
                        SystemUtil.showToast(CommonCommentNewActivity.this, "评论成功");
                    }
                    // Reloads page 1 so the new comment shows up.
                    onRefresh();
                } else {
                    // The server refused the comment; its message is shown as it is.
                    SystemUtil.showToast(CommonCommentNewActivity.this, result.getErrMessage());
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
}
