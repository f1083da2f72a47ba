/*
 * Edits the logged-in user's avatar, nickname, signature and sex, starting from the application's
 * stored account. Tapping the avatar opens the system image picker, and the picked image is
 * resized and held in avatar. Saving checks the nickname, then uploads all fields on a background
 * task with the avatar Base64-encoded. Only on a successful reply does it copy the text fields and
 * sex into the account, persist it through writeUserInfo and close.
 */
package com.evvitix.autocitytime.setting.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.common.util.Base64Coder;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

/**
 * 编辑个人资料：头像、昵称、签名、性别
 */
public class UserInfoUpdateActivity extends BaseActivity {
    private UserAccount account;
    private ImageView ivAvatar;
    private EditText etName, etSign;
    private RadioButton rbMan;
    /**
     * Null until an image is picked. While null, an empty string is sent in place of avatar data.
     */
    private Bitmap avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_update);
        account = BaseApplication.getInstance().getUserAccount();
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText("编辑资料");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        ivAvatar = (ImageView) findViewById(R.id.iv_user_info_update_avatar);
        etName = (EditText) findViewById(R.id.et_user_info_update_name);
        etSign = (EditText) findViewById(R.id.et_user_info_update_sign);
        rbMan = (RadioButton) findViewById(R.id.rb_user_info_update_man);
        SystemUtil.initImagesToRound(this, account.getAvatar(), ivAvatar, getAsyncImageLoader(), false, R.drawable.user_center_header_bg);
        etName.setText(account.getDiminutive());
        etSign.setText(account.getSign());
        // The woman button is checked only when sex is exactly Boolean.FALSE. A null or TRUE value
        // leaves the radio group as the layout set it.
        if (Boolean.FALSE.equals(account.getSex())) {
            ((RadioButton) findViewById(R.id.rb_user_info_update_woman)).setChecked(true);
        }
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 is the one matched in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.btn_user_info_update_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and any result that carries no image URI.
        if (requestCode == 1 && data != null && data.getData() != null) {
            // The picked file's path is resolved, and the image is resized before preview and
            // upload.
            avatar = SystemUtil.fitSizeImg(SystemUtil.getIntentDataFilePath(this, data.getData()));
            if (avatar != null) {
                ivAvatar.setImageBitmap(avatar);
            }
        }
    }

    private void save() {
        final String name = etName.getText().toString().trim();
        final String sign = etSign.getText().toString().trim();
        // Sex is sent as true when the man button is checked and false otherwise.
        final boolean sex = rbMan.isChecked();
        // Only the nickname is required, and trimming means a whitespace-only name is also
        // rejected. An empty signature is sent as is.
        if (name.length() == 0) {
            SystemUtil.showToast(this, "昵称不能为空");
            return;
        }
        new AsyncTask<Void, Void, ErrorInfo>() {
            @Override
            protected ErrorInfo doInBackground(Void... params) {
                // Compressing and Base64-encoding the bitmap run here in doInBackground, off the
                // main thread.
                String avatarBase64 = avatar == null ? "" : new String(Base64Coder.encodeLines(SystemUtil.Bitmap2Bytes(avatar, 800)));
                return UserService.updateUserInfo(account.getuId(), name, sign, sex, avatarBase64);
            }

            @Override
            protected void onPostExecute(ErrorInfo result) {
                // A null result is reported as a network failure and nothing changes locally.
                if (result == null) {
                    SystemUtil.showToast(UserInfoUpdateActivity.this, "网络异常，保存失败");
                    return;
                }
                SystemUtil.showToast(UserInfoUpdateActivity.this, result.getErrMessage());
                // The server message is shown whether or not the save worked. The local account is
                // changed only on success, and its avatar field is not touched here.
                if (result.isTrue()) {
                    account.setDiminutive(name);
                    account.setSign(sign);
                    account.setSex(sex);
                    writeUserInfo(account);
                    finish();
                }
            }
        }.execute();
    }
}
