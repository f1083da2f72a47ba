/*
 * One screen both for posting a photo share and for commenting, chosen by the status extra. Status
 * 10 or 11 posts a share with the image from the url extra, 12 replies to a comment, and any other
 * value, including the default 13, posts a plain comment on the share given in id. onCreate
 * prepares the title, the hint and a rotated preview bitmap. send checks login and input, shows a
 * loading dialog and calls TimeFlowService off the main thread. On success it returns ErrMessage
 * and Score to the caller with RESULT_OK and broadcasts the deliver action before closing.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.service.TimeFlowService;
import com.evvitix.autocitytime.common.util.Base64Coder;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.LoadingDialog;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.citytest.R;

/**
 * 发表时光流(status 10 拍照 / 11 相册)、回复评论(12)、评论(13)
 */
public class TimeFlowDeliverActivity extends BaseActivity {
    /**
     * shareId is the share being commented on. commentId is the comment being replied to and is
     * sent only for status 12.
     */
    private int status, shareId, commentId;
    private String replyUserName;
    /**
     * Rotated copy of the picked image. It stays null if decoding failed, which blocks sending a
     * share.
     */
    private Bitmap mBitmap;
    private EditText etContent;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_flow_deliver);
        Intent data = getIntent();
        status = data.getIntExtra("status", 13);
        shareId = data.getIntExtra("id", 0);
        commentId = data.getIntExtra("comment_id", 0);
        replyUserName = data.getStringExtra("replyUserName");
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText(isShare() ? "发表时光流" : status == 12 ? "回复" : "评论");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        etContent = (EditText) findViewById(R.id.et_time_flow_deliver_content);
        if (status == 12) {
            // The hint shows the same @name prefix that send later adds to the reply text.
            etContent.setHint("回复@" + replyUserName + ":");
        }
        String url = data.getStringExtra("url");
        if (isShare() && url != null) {
            Bitmap bitmap = SystemUtil.fitSizeImg(url);
            if (bitmap != null) {
                Matrix m = new Matrix();
                // Rotates by the angle readPictureDegree returns for the file. The rotated copy is
                // both previewed and uploaded.
                m.setRotate(SystemUtil.readPictureDegree(url));
                mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                ImageView ivImage = (ImageView) findViewById(R.id.iv_time_flow_deliver_image);
                ivImage.setImageBitmap(mBitmap);
                ivImage.setVisibility(View.VISIBLE);
            }
        }
        mDialog = new LoadingDialog(this, R.style.loading_dialog, "发表中");
        findViewById(R.id.btn_time_flow_deliver_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private boolean isShare() {
        return status == 10 || status == 11;
    }

    private void send() {
        if (!SystemUtil.isUserLogin()) {
            Intent intent = new Intent(this, AuthLoginActivity.class);
            intent.putExtra("isMainComing", true);
            startActivity(intent);
            return;
        }
        final String text = etContent.getText().toString().trim();
        // A share needs the image but may have empty text. A comment or reply needs text.
        if (isShare() ? mBitmap == null : text.length() == 0) {
            SystemUtil.showToast(this, isShare() ? "图片读取失败" : "请输入内容");
            return;
        }
        // Read after the login check, so an account is expected here.
        final int uId = BaseApplication.getInstance().getUserAccount().getuId();
        mDialog.show();
        new AsyncTask<Void, Void, ErrorInfo>() {
            @Override
            protected ErrorInfo doInBackground(Void... params) {
                if (!isShare()) {
                    // A reply stores the @name prefix in its text and passes commentId; a plain
                    // comment passes 0. Example: replyUserName A and text ok send 回复@A:ok.
                    return status == 12 ? TimeFlowService.addComment(uId, shareId, commentId, "回复@" + replyUserName + ":" + text)
                            : TimeFlowService.addComment(uId, shareId, 0, text);
                }
                // With no stored location, the share goes out with coordinates "0", "0" and an
                // empty address.
                String x = "0", y = "0", address = "";
                MapModel mapModel = BaseApplication.getInstance().getMapModel();
                if (mapModel != null) {
                    // x carries the longitude and y the latitude.
                    x = String.valueOf(mapModel.getLongitude());
                    y = String.valueOf(mapModel.getLatitude());
                    address = mapModel.getAddress();
                }
                String image = new String(Base64Coder.encodeLines(SystemUtil.Bitmap2Bytes(mBitmap, 800)));
                return TimeFlowService.addShare(uId, text, image, x, y, address);
            }

            @Override
            protected void onPostExecute(ErrorInfo result) {
                // The dialog is dismissed for every outcome before the result is examined.
                mDialog.dismiss();
                if (result == null) {
                    SystemUtil.showToast(TimeFlowDeliverActivity.this, "网络异常，发表失败");
                } else if (!result.isTrue()) {
                    SystemUtil.showToast(TimeFlowDeliverActivity.this, result.getErrMessage());
                } else {
                    Intent data = new Intent();
                    // The caller receives the server message and score along with RESULT_OK.
                    data.putExtra("ErrMessage", result.getErrMessage());
                    data.putExtra("Score", result.getScore());
                    setResult(RESULT_OK, data);
                    // Broadcast to any listening screens, with isTrue set to true.
                    sendBroadcast(new Intent("com.evvitix.intent.action.deliver").putExtra("isTrue", true));
                    finish();
                }
            }
        }.execute();
    }
}
