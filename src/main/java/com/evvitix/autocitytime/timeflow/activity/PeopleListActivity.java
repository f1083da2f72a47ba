/*
 * Base screen for paged lists of users. Subclasses supply only a title and loadPeople; this class
 * handles the title bar, pull-to-refresh, load-more, opening a user's page and the follow button.
 * page_index is the one piece of paging state: onRefresh resets it to 1, onLoadMore raises it, and
 * loadData captures it before starting a background task. That task's result either replaces
 * people (refresh) or is appended to it (load more). Follow taps arrive through the adapter
 * listener and update the tapped model's status in place.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.adapter.HotManAdapter;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.HotmanModel;
import com.evvitix.autocitytime.common.service.HotManService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonPullToRefreshListView;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表（关注、粉丝、达人、附近的人）的共同部分：标题、下拉刷新、加载更多、点击进入用户主页、关注/取消关注
 */
public abstract class PeopleListActivity extends BaseActivity implements CommonPullToRefreshListView.OnRefreshLoadingMoreListener, HotManAdapter.IHotManListener {

    /**
     * Shared with the adapter by reference. It is changed in place and followed by
     * notifyDataSetChanged.
     */
    protected List<HotmanModel> people = new ArrayList<HotmanModel>();
    private BaseAdapter adapter;
    private CommonPullToRefreshListView mListView;
    /**
     * One-based number of the page last requested. It is lowered again when a load-more page comes
     * back empty or fails.
     */
    private int page_index = 1;

    protected abstract String getTitleText();

    /**
     * 在后台线程里调用
     */
    protected abstract List<HotmanModel> loadPeople(int pageIndex);

    /**
     * The adapter returned here is the one notified after every load, so an override must display
     * this same people list.
     */
    protected BaseAdapter createAdapter() {
        return new HotManAdapter(this, people, this);
    }

    /**
     * Returns 0 when no account is stored.
     */
    protected int getMyUid() {
        if (BaseApplication.getInstance().getUserAccount() != null) {
            return BaseApplication.getInstance().getUserAccount().getuId();
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_list_activity);

        titleBar = (CommonTitleBar) findViewById(R.id.view_titleber);
        titleBar.setTitleText(getTitleText());
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());

        mListView = (CommonPullToRefreshListView) findViewById(R.id.lv_people_list);
        adapter = createAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent, and the instanceof check ignores any row
                // that is not a HotmanModel.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof HotmanModel) {
                    HotmanModel model = (HotmanModel) item;
                    Intent intent = new Intent(PeopleListActivity.this, TimeFlowUserActivity.class);
                    // The user id is passed as a string extra.
                    intent.putExtra("user_id", "" + model.getUser_id());
                    intent.putExtra("diminutive", model.getUser_name());
                    startActivity(intent);
                }
            }
        });
        loadData(false);
    }

    private void loadData(final boolean isFooter) {
        // Captures page_index so that a later refresh or load-more cannot change which page this
        // task requests.
        final int page = page_index;
        new AsyncTask<Void, Void, List<HotmanModel>>() {

            @Override
            protected List<HotmanModel> doInBackground(Void... params) {
                try {
                    // Any exception from the subclass loader becomes null, which onPostExecute
                    // reports as a network failure.
                    return loadPeople(page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<HotmanModel> result) {
                if (!isFooter) {
                    // The refresh indicator is closed for every outcome of a non-footer load.
                    mListView.onRefreshComplete();
                }
                if (result == null || result.size() == 0) {
                    if (isFooter) {
                        // Example: on page 3, an empty or failed load-more sets page_index back to
                        // 2 and passes true to the list, so the next load-more asks for page 3
                        // again.
                        page_index--;
                        mListView.onLoadMoreComplete(true);
                    } else {
                        // An empty first page clears the old rows. A failed one (null) keeps them,
                        // so a network error does not blank the list.
                        if (result != null) {
                            people.clear();
                            adapter.notifyDataSetChanged();
                        }
                        SystemUtil.showToast(PeopleListActivity.this, result == null ? "网络异常，读取数据失败!" : "暂无数据");
                    }
                    return;
                }
                // A refresh replaces the rows with page 1, while a load-more appends to them.
                if (!isFooter) {
                    people.clear();
                }
                people.addAll(result);
                adapter.notifyDataSetChanged();
                if (isFooter) {
                    // false tells the list that more pages may follow.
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
    public void clickGuanZhu(int position) {
        // Logged-out users are sent to the login screen instead of following.
        if (!SystemUtil.isUserLogin()) {
            Intent intent = new Intent(this, AuthLoginActivity.class);
            intent.putExtra("isMainComing", true);
            startActivity(intent);
            return;
        }
        // The model is captured now, so the reply updates this object even if people changes
        // meanwhile.
        final HotmanModel model = people.get(position);
        final int myUid = getMyUid();
        new AsyncTask<Void, Void, ErrorInfo>() {

            @Override
            protected ErrorInfo doInBackground(Void... params) {
                try {
                    return HotManService.getHotmanGuanZhu("" + model.getUser_id(), myUid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ErrorInfo result) {
                if (result == null) {
                    SystemUtil.showToast(PeopleListActivity.this, "网络异常");
                } else if ("".equals(result.getValue())) {
                    SystemUtil.showToast(PeopleListActivity.this, "亲，你不能关注自己哦");
                } else {
                    model.setStatus(Integer.parseInt(result.getValue()));
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
}
