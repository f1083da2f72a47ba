/*
 * Feedback screen: the user types feedback and optional contact details, and send posts them to
 * UserService.addFeedback on a background thread. The title bar offers only a back button, which
 * closes the screen. The result comes back on the UI thread. A null result is shown as a network
 * failure; any other result shows the server's message and closes the screen only on success.
 */
package com.evvitix.autocitytime;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

/**
 * 意见反馈
 */
public class SettingFanKuiActivity extends BaseActivity {
    /**
     * Both fields are read only when send is pressed, and their text is trimmed before use.
     */
    private EditText etContent, etContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_fan_kui);
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText("意见反馈");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        etContent = (EditText) findViewById(R.id.et_setting_fan_kui_content);
        etContact = (EditText) findViewById(R.id.et_setting_fan_kui_contact);
        findViewById(R.id.btn_setting_fan_kui_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = etContent.getText().toString().trim();
                // Blank or whitespace-only content is rejected locally, so no request is sent.
                if (content.length() == 0) {
                    SystemUtil.showToast(SettingFanKuiActivity.this, "请输入反馈内容");
                    return;
                }
                // Contact is not checked and may be empty.
                final String contact = etContact.getText().toString().trim();
                // With no logged-in account, the feedback is sent with user id 0.
                final int uId = BaseApplication.getInstance().getUserAccount() != null
                        ? BaseApplication.getInstance().getUserAccount().getuId() : 0;
                // The network call runs off the UI thread. The captured final locals carry the
                // input into it.
                new AsyncTask<Void, Void, ErrorInfo>() {
                    @Override
                    protected ErrorInfo doInBackground(Void... params) {
                        return UserService.addFeedback(uId, content, contact);
                    }

                    @Override
                    protected void onPostExecute(ErrorInfo result) {
                        // null is treated as a failed request rather than a server reply.
                        if (result == null) {
                            SystemUtil.showToast(SettingFanKuiActivity.this, "网络异常，提交失败");
                            return;
                        }
                        SystemUtil.showToast(SettingFanKuiActivity.this, result.getErrMessage());
                        // On failure the screen stays open so the user can edit and resend.
                        if (result.isTrue()) {
                            finish();
                        }
                    }
                }.execute();
            }
        });
    }
}
