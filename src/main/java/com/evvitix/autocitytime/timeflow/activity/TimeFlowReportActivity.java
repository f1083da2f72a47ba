/*
 * Builds a report page address from the intent's id, type and user_id plus the app id and token,
 * opens it in SettingAbout under a fixed title, then closes itself so Back skips this screen,
 * which never shows anything.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.setting.activity.SettingAbout;

/**
 * 举报时光流(35)或评论(36)：打开举报页面
 */
public class TimeFlowReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        // A missing id or user_id extra becomes 0 and a missing type becomes 35; the values are
        // joined into the query string in this fixed order.
        String url = "https://app.example/common/report.aspx?app_id=" + ConstData.APP_ID
                + "&id=" + data.getIntExtra("id", 0) + "&type=" + data.getIntExtra("type", 35)
                + "&user_id=" + data.getIntExtra("user_id", 0) + "&token=" + ConstData.TOKEN;
        Intent intent = new Intent(this, SettingAbout.class);
        intent.putExtra("title", "举报页面");
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }
}
