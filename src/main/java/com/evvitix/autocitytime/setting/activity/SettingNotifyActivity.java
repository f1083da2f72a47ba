/*
 * Shows the message-push switch, seeded from the application's shared system settings object. Each
 * tap writes the new value into that object at once, and onDestroy hands the object to
 * setSettingSystem.
 */
package com.evvitix.autocitytime.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.citytest.R;

/**
 * 通知设置：消息推送开关，离开时保存
 */
public class SettingNotifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notify);
        showSettingSystem();
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText("通知设置");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        final CheckedTextView ctvMessagePush = (CheckedTextView) findViewById(R.id.ctv_setting_notify_messagePush);
        // The starting state comes from the in-memory settings, so it reflects earlier taps in
        // this process.
        ctvMessagePush.setChecked(BaseApplication.getInstance().getSettingSystem().isMessagePush());
        ctvMessagePush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle runs before isChecked is read, so the value stored is the state after the
                // tap.
                ctvMessagePush.toggle();
                BaseApplication.getInstance().getSettingSystem().setMessagePush(ctvMessagePush.isChecked());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit, including the back button's finish(). The edited object is handed
        // over once per visit, not once per tap.
        setSettingSystem(BaseApplication.getInstance().getSettingSystem());
    }
}
