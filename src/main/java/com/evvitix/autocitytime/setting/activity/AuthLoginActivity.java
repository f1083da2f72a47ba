/*
 * The login screen checks that both fields are filled in, then calls UserService.login off the
 * main thread. On success it stores the account application-wide, saves it, and sets the push
 * alias. It then returns to the caller or opens MainActivity.
 */
package com.evvitix.autocitytime.setting.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.MainActivity;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

/**
 * 登录：用户名 + 密码
 */
public class AuthLoginActivity extends BaseActivity {
    private EditText etName, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_login);
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText("登录");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        etName = (EditText) findViewById(R.id.et_auth_login_name);
        etPassword = (EditText) findViewById(R.id.et_auth_login_password);
        findViewById(R.id.btn_auth_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed but the password is not, so spaces inside or around the
                // password are sent as typed.
                final String name = etName.getText().toString().trim();
                final String password = etPassword.getText().toString();
                if (name.length() == 0 || password.length() == 0) {
                    SystemUtil.showToast(AuthLoginActivity.this, "请输入用户名和密码");
                    return;
                }
                new AsyncTask<Void, Void, UserAccount>() {
                    @Override
                    protected UserAccount doInBackground(Void... params) {
                        // onPostExecute treats a null return as a network failure. A uId of zero
                        // or below counts as rejected credentials, and the server's errormsg is
                        // shown when it has one.
                        return UserService.login(name, password);
                    }

                    @Override
                    protected void onPostExecute(UserAccount account) {
                        if (account == null) {
                            SystemUtil.showToast(AuthLoginActivity.this, "网络异常，登录失败");
                        } else if (account.getuId() <= 0) {
                            SystemUtil.showToast(AuthLoginActivity.this,
                                    account.getErrormsg() != null ? account.getErrormsg() : "用户名或密码错误");
                        } else {
                            loginSuccess(account);
                        }
                    }
                }.execute();
            }
        });
    }

    private void loginSuccess(UserAccount account) {
        account.setIsfirst(true);
        // The in-memory account is set before writeUserInfo saves it, so code reading
        // BaseApplication sees the user at once.
        BaseApplication.getInstance().setUserAccount(account);
        writeUserInfo(account);
        // Example: uId 57 gives the alias "user_57". Tags are passed as null.
        JPushInterface.setAliasAndTags(this, "user_" + account.getuId(), null);
        SystemUtil.showToast(this, "登录成功");
        // Callers that pass isMainComing true, such as OneHourActivity.checkLogin, simply return
        // to their screen. Any other caller is sent to MainActivity.
        if (!getIntent().getBooleanExtra("isMainComing", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
