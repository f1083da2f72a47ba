/*
 * The news tab loads the news page for APP_ID into an IntegratedWebView. A receiver for the update
 * action reloads the page. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, before the web view is destroyed.
 */
package com.evvitix.autocitytime.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseFragment;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.common.view.IntegratedWebView;
import com.evvitix.citytest.R;

/**
 * 资讯：当前城市的资讯页面，切换城市后重新加载
 */
public class NewsChannelMainFragment extends BaseFragment {
    private BaseActivity baseActivity;
    private IntegratedWebView wvNews;
    /**
     * Reloads the same URL. Any change comes from whatever the server serves for APP_ID at that
     * moment.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNews();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseActivity = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.news_channel_main, container, false);
        CommonTitleBar titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
        titleBar.setTitleText("资讯");
        titleBar.hideBackButton();
        titleBar.hideImageButton();
        baseActivity.setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        wvNews = (IntegratedWebView) view.findViewById(R.id.wv_news_channel_main);
        loadNews();
        // Registration comes after the first load and is matched by the unregister in
        // onDestroyView.
        baseActivity.registerReceiver(updateReceiver, new IntentFilter("com.evvitix.autocitytime.update"));
        return view;
    }

    private void loadNews() {
        // Example: with APP_ID 7 the URL is ShareUrl + "news.aspx?app_id=7".
        wvNews.loadUrl(ConstData.ShareUrl + "news.aspx?app_id=" + ConstData.APP_ID);
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means a late broadcast cannot call loadUrl on a web view that is
        // already destroyed.
        baseActivity.unregisterReceiver(updateReceiver);
        wvNews.onDestroy();
        super.onDestroyView();
    }
}
