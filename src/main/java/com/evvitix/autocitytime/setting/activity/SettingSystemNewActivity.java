/*
 * Shows the "General" settings screen, a simpler set of rows than the older system settings. Each
 * row starts an action: clearing cached images and download records, checking for updates, opening
 * notification settings, removing third-party authorizations, or opening an offer-application
 * page. findTitleBar must run before findView, which styles the title bar. findView must run
 * before init, which attaches listeners to the views findView binds.
 */
package com.evvitix.autocitytime.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.util.CommonSetviceUpdateTask;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.FileUtil;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.download.Dao;
import com.evvitix.citytest.R;

public class SettingSystemNewActivity extends BaseActivity {

    private static final String TAG = "SettingSystemNewActivity";
    private Context mContext;
    private RelativeLayout rlImageClear;
    private LinearLayout llUpdate;
    private LinearLayout llNotify;
    private LinearLayout llClearQuanXian;
    private LinearLayout llPreferential;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_new);
        mContext=this;
        findTitleBar(R.id.view_titleber);
        findView();
        init();
    }

    private void init(){
        rlImageClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletes the image cache folder, the save folder and every Dao record off the UI
                // thread, then confirms with a toast once it finishes.
                new AsyncTask<Void, Void, Void>(){

                    @Override
                    protected Void doInBackground(Void... voids) {
                        SystemUtil.clearFile(FileUtil.getRootPath() + "images/infor/");
                        SystemUtil.clearFile(ConstData.SAVEPATH);
                        Dao.getInstance(mContext).deleteAll();
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        SystemUtil.showToast(mContext,"清除成功") ;
                    }
                }.execute();
            }
        });
        llUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonSetviceUpdateTask(mContext, true).execute();
            }
        });
        llNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notification options are on their own screen rather than as toggles here.
                Intent intent=new Intent(mContext,SettingNotifyActivity.class);
                startActivity(intent);
            }
        });
        llClearQuanXian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the account of each platform still reporting a valid authorization; the
                // toast follows whether or not any were removed.
                if (BaseApplication.platforms != null&&BaseApplication.platforms.size()>0) {
                    for (Platform platform : BaseApplication.platforms) {
                        if (platform.isValid()) {
                            platform.removeAccount();
                        }
                    }
                }
                SystemUtil.showToast(mContext,getResources().getString(R.string.setting_clearQuanXianOK));

            }
        });
        llPreferential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the signed-in user's id directly from the cached account, to be passed to
                // the offer page as user_id.
                int uId = BaseApplication.getInstance().getUserAccount().getuId();
                // The page URL carries the app id, the device IMEI, the user id and client type 1.
                String url="https://app.appvendor.example/SmsManage/apply.aspx?app_id="+ConstData.APP_ID+"&imei="+SystemUtil.getIMEI(mContext)+"&user_id="+uId+"&client_type=1";
                // SettingAbout shows the page under the given title, encodes this URL and wraps it
                // in its own redirect URL with the account and token parameters.
                Intent intent=new Intent(mContext,SettingAbout.class);
                intent.putExtra("title","确认活动");
                intent.putExtra("url",url);
                startActivity(intent);

            }
        });

    }
    private void findView(){
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        titleBar.hideImageButton();
        titleBar.setTitleText("通用");
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        rlImageClear=(RelativeLayout)findViewById(R.id.rl_setting_system_imageClear);
        llClearQuanXian=(LinearLayout)findViewById(R.id.ll_system_setting_clearquanxian);
        llNotify=(LinearLayout)findViewById(R.id.ll_system_setting_notify);
        llUpdate=(LinearLayout)findViewById(R.id.ll_system_setting_update);
        llPreferential=(LinearLayout)findViewById(R.id.ll_system_setting_preferential);

    }
}
