/*
 * Chat screen with one other user, whose id and name come from the user_id and user_name extras.
 * History is loaded from MessageCenterService in pages of PAGE_SIZE rows, and each page is
 * inserted before the messages already shown. Scrolling to the top requests the next older page. A
 * sent message is appended locally first and then posted in the background, with its status
 * tracking progress. The adapter calls back to resend, to open the other user's page and to view
 * an image. isLoading and isNoMore gate the scroll trigger, so only one history load runs at a
 * time and loading stops after a short page or a failure.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.ShowNewImagesActivity;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.TalkHistoryModel;
import com.evvitix.autocitytime.common.service.MessageCenterService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.timeflow.adapter.SixinAdapter;
import com.evvitix.citytest.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 私信：和一个用户的聊天记录，发送、重发失败的消息。滚到顶部时加载更早的记录
 */
public class SixinActivity extends BaseActivity implements SixinAdapter.ISinXin {

    /**
     * A page shorter than this marks the end of the history.
     */
    private static final int PAGE_SIZE = 20;
    private List<TalkHistoryModel> messages = new ArrayList<TalkHistoryModel>();
    private SixinAdapter adapter;
    private ListView mListView;
    private EditText etContent;
    private int user_id;
    private String user_name;
    /**
     * Page 1 is the newest; higher numbers are older.
     */
    private int page_index = 1;
    /**
     * True while a history task runs. It blocks the scroll trigger from starting another load.
     */
    private boolean isLoading;
    /**
     * Once set it is never cleared in this class, so no further history is requested on this
     * screen.
     */
    private boolean isNoMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sixin_activity);
        user_id = getIntent().getIntExtra("user_id", 0);
        user_name = getIntent().getStringExtra("user_name");

        titleBar = (CommonTitleBar) findViewById(R.id.view_titleber);
        titleBar.setTitleText(user_name);
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());

        etContent = (EditText) findViewById(R.id.et_sixin_content);
        mListView = (ListView) findViewById(R.id.lv_sixin);
        adapter = new SixinAdapter(this, messages, this);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly, and the two flags make sure only one load starts.
                // totalItemCount > 0 stops an empty list, whose first visible item is also 0, from
                // triggering a load.
                if (firstVisibleItem == 0 && totalItemCount > 0 && !isLoading && !isNoMore) {
                    page_index++;
                    loadHistory();
                }
            }
        });
        findViewById(R.id.btn_sixin_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                if (content.equals("")) {
                    SystemUtil.showToast(SixinActivity.this, "请输入内容");
                } else if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(SixinActivity.this, AuthLoginActivity.class);
                    intent.putExtra("isMainComing", true);
                    startActivity(intent);
                } else {
                    // Builds the message locally with is_mine set, type 1, the user's own avatar
                    // and the current minute as its time. It is appended before the request so it
                    // appears at once.
                    TalkHistoryModel message = new TalkHistoryModel();
                    message.setIs_mine(true);
                    message.setContent(content);
                    message.setMsg_type(1);
                    message.setAvatar(BaseApplication.getInstance().getUserAccount().getAvatar());
                    message.setCreate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    messages.add(message);
                    etContent.setText("");
                    send(message);
                    // Jumps to the new last row.
                    mListView.setSelection(messages.size() - 1);
                }
            }
        });
        loadHistory();
    }

    private int getMyUid() {
        if (BaseApplication.getInstance().getUserAccount() != null) {
            return BaseApplication.getInstance().getUserAccount().getuId();
        }
        return 0;
    }

    /**
     * 第1页是最新的记录，每页按时间先后排列，更早的页插到前面
     */
    private void loadHistory() {
        // Set before the task starts so onScroll cannot start a second load for the same page.
        isLoading = true;
        // Captures the page number so a later change to page_index cannot alter this request.
        final int page = page_index;
        final int myUid = getMyUid();
        new AsyncTask<Void, Void, List<TalkHistoryModel>>() {

            @Override
            protected List<TalkHistoryModel> doInBackground(Void... params) {
                try {
                    return MessageCenterService.getTalkHistory(myUid, user_id, page, PAGE_SIZE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<TalkHistoryModel> result) {
                isLoading = false;
                if (result == null) {
                    // A failed page undoes the increment and also sets isNoMore, so no further
                    // older pages are requested.
                    page_index--;
                    SystemUtil.showToast(SixinActivity.this, "网络异常，读取数据失败!");
                    isNoMore = true;
                    return;
                }
                // Example: with PAGE_SIZE 20, a reply of 7 rows is still shown but marks the end
                // of the history.
                if (result.size() < PAGE_SIZE) {
                    isNoMore = true;
                }
                // Each page goes in at index 0 because it is older than everything already shown.
                messages.addAll(0, result);
                adapter.notifyDataSetChanged();
                // Page 1 jumps to the newest message. An older page keeps the previous first row
                // in view: inserting 20 rows ahead of 40 puts that row at index 20.
                mListView.setSelection(page == 1 ? messages.size() - 1 : result.size());
            }
        }.execute();
    }

    private void send(final TalkHistoryModel message) {
        // status is set to 2 before the request, to 1 when the reply succeeds and to 0 otherwise.
        // The adapter redraws the message at each step.
        message.setStatus(2);
        adapter.notifyDataSetChanged();
        final int myUid = getMyUid();
        new AsyncTask<Void, Void, ErrorInfo>() {

            @Override
            protected ErrorInfo doInBackground(Void... params) {
                try {
                    return MessageCenterService.sendTalk(myUid, user_id, message.getContent().toString(), message.getMsg_type());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ErrorInfo result) {
                if (result != null && result.isTrue()) {
                    message.setStatus(1);
                } else {
                    message.setStatus(0);
                    // Shows the server's message when it is non-empty, and otherwise a generic
                    // prompt to long-press and resend.
                    SystemUtil.showToast(SixinActivity.this, result != null && result.getErrMessage() != null && !result.getErrMessage().equals("") ? result.getErrMessage() : "发送失败，长按消息重新发送");
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void getUserInfo(TalkHistoryModel message) {
        // Opens the chat partner's page, whichever message was tapped.
        Intent intent = new Intent(this, TimeFlowUserActivity.class);
        intent.putExtra("user_id", "" + user_id);
        intent.putExtra("diminutive", user_name);
        startActivity(intent);
    }

    @Override
    public void sendagain(TalkHistoryModel message) {
        // Only messages with status 0 are sent again. Taps on one that is sending or already sent
        // are ignored, which avoids duplicate posts.
        if (message.getStatus() == 0) {
            send(message);
        }
    }

    @Override
    public void openImage(String url) {
        // Opens the image viewer with a one-item list, starting at index 0.
        ArrayList<String> images = new ArrayList<String>();
        images.add(url);
        Intent intent = new Intent(this, ShowNewImagesActivity.class);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("index", 0);
        startActivity(intent);
    }
}
