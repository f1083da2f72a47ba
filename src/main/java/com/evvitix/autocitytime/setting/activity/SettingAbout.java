/*
 * Hosts an in-app web page in an IntegratedWebView, with a title bar, back/forward/refresh buttons
 * and an offline overlay. Intent extras pick the title, the target page and the share button's
 * visibility. With no target page it loads the app's About page; otherwise it wraps the target in
 * a server redirect URL that also carries the app, user and device identifiers. The web view hands
 * file-chooser requests back through onActivityResult. The hardware back key walks the web history
 * before it closes the screen.
 */
package com.evvitix.autocitytime.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.MainActivity;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.JsObj;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.IntegratedWebView;
import com.evvitix.citytest.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SettingAbout extends BaseActivity implements View.OnClickListener ,
        IntegratedWebView.OritationChangeActivity{
    private static final String TAG = "SettingAbout";
    /**
     * Request code used to match the web view's file-chooser result in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    private String title = null;
    private String url = null;


    /**
     * Set from the "isJpush" extra; when true, closing with back relaunches MainActivity if the
     * app is not already running.
     */
    private boolean isJpush =false;//是否是JPush
    /**
     * Read from the "isShowBack" extra, not a key named after sharing; it decides whether the
     * title bar's share button is visible.
     */
    private boolean isShowShare = false;//是否显示分享
    /**
     * Article id passed to the page's share script; stays 0 when the extra is absent.
     */
    private int shareId = 0;//分享文章id



    private LinearLayout rlLoad;
    private IntegratedWebView wvAbout;
    private Button btnGoBack;
    private Button btnGoforWard;
    private Button btnRefresh;
    private boolean isLoading;

    private int id;


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // The web view only holds a pending upload callback while a chooser it opened is
            // waiting, so a stray result is ignored.
            if (null == wvAbout.getmUploadMessage())
                return;
            // A cancelled chooser or a failed result gives null, and that null is still delivered
            // below so the page's pending upload finishes.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent
                    .getData();
            // 没有返回数据时使用相机拍摄的文件
            if (result == null && intent == null && resultCode == RESULT_OK) {
                // A camera capture returns RESULT_OK with no intent, so the photo is taken from
                // the file path the web view recorded before it launched the camera.
                File file = new File(wvAbout.getmCameraFilePath());
                if (file.exists()) {
                    result = Uri.fromFile(file);
                    // 通知图库更新
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            wvAbout.getmUploadMessage().onReceiveValue(result);
            // Clearing the callback lets the next chooser request start fresh, and a later result
            // cannot reach a callback that was already answered.
            wvAbout.setmUploadMessage(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        // Loads the stored account when none is cached, so the user id read by the share button
        // and the URL builder below can be found.
        if(BaseApplication.getInstance().getUserAccount() == null){
            readUserInfo();
        }

        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            if(bundle.containsKey("title")){
                title = bundle.getString("title");
            }
            if(bundle.containsKey("url")){
                url = bundle.getString("url");
            }
            if(bundle.containsKey("id")){
                id = bundle.getInt("id");
            }
            if(bundle.containsKey("isJpush")){
                isJpush = bundle.getBoolean("isJpush");
            }
            if(bundle.containsKey("isShowBack")){
                isShowShare = bundle.getBoolean("isShowBack");
            }
            if(bundle.containsKey("shareId")){
                shareId = bundle.getInt("shareId");
            }
        }


        // Title text falls back to the About string resource when no "title" extra was given.
        findTitleBar(R.id.view_titleber);
        titleBar.hideImageButton();
        if(title != null)
            titleBar.setTitleText(title);
        else
            titleBar.setTitleText(R.string.setting_about);
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        if(isShowShare)
            titleBar.showImageButton();
        else
            titleBar.hideImageButton();
        titleBar.setImageButtonOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //判断是否有账号
                    int userId=0;
                    if(BaseApplication.getInstance().getUserAccount() !=null){
                        userId=BaseApplication.getInstance().getUserAccount().getuId();
                    }

                    // Falls back to ConstData.APP_ID when the final id is 0. Example: APP_ID_FINAL
                    // 0, APP_ID 5, shareId 12, no account gives
                    // "javascript:android_client_share(5,12,0)".
                    int appId = ConstData.APP_ID_FINAL;
                    if(appId == 0)
                        appId = ConstData.APP_ID;
                    String share = "javascript:android_client_share("+appId +"," + shareId + ","+userId+")";
                    wvAbout.loadUrl(share);



            }
        });
        rlLoad = (LinearLayout) findViewById(R.id.rl_load);
        btnGoBack = (Button) findViewById(R.id.btnGoBack);
        btnGoforWard = (Button) findViewById(R.id.btnGoforWard);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        wvAbout = (IntegratedWebView) findViewById(R.id.wv_setting_about_content);

        btnGoBack.setOnClickListener(this);
        btnGoforWard.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        wvAbout.setVideoPlayerClient(this);
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        // The web view takes over the three navigation buttons, so it can switch the refresh icon
        // as loading starts and stops.
        wvAbout.setGoBackAndGoForward(btnRefresh,btnGoBack,btnGoforWard, isLoading);
        // When offline, only the load overlay is shown and no page is requested; the buttons in
        // onClick show it again while offline.
        if (!SystemUtil.isConnectInternet(this)) {
            rlLoad.setVisibility(View.VISIBLE);
        }else {
            if(url == null || url.equals("")){
                // The About page takes its app id from the "final_appid" preferences, which
                // default to 0, and the installed version name.
                final SharedPreferences preferences = getSharedPreferences("final_appid", MODE_PRIVATE);
                int appid = preferences.getInt("appid",0);
                SystemUtil.setWebviewloadUrl(this, wvAbout.getWb(), ConstData.ShareUrl + "aboutApp.aspx?id=" + appid+ "&type=1&version=" + SystemUtil.getVersionName(this), rlLoad);// “关于APP” url
            }else{
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                try {
                    // The target page becomes a query parameter of the wrapper URL, so it must be
                    // percent-encoded. For example "a b?c=1" becomes "a+b%3Fc%3D1". If encoding
                    // fails, the raw string is kept.
                    url = URLEncoder.encode(url,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                //判断是否有账号
                int userId=0;
                if(BaseApplication.getInstance().getUserAccount() !=null){
                    userId=BaseApplication.getInstance().getUserAccount().getuId();
                }

                int appId = ConstData.APP_ID_FINAL;
                if(appId == 0)
                    appId = ConstData.APP_ID;
                url = "https://app.appvendor.example/common/url.aspx?url="+url+"&app_id= "+appId+"&id= "+id+"&imei="+imei+"&client_type=1&"+"user_id="+userId+"&token="+ConstData.TOKEN;
                JsObj js = new JsObj(this, null, null);
                // The JavaScript bridge is registered as "android" before loadUrl, so scripts on
                // the first page can already call it.
                wvAbout.getWb().addJavascriptInterface(js, "android");
                wvAbout.loadUrl(url);
            }

        }
    }





    /**
     * The orientation interface is required by setVideoPlayerClient; this screen ignores
     * full-screen video orientation requests.
     */
    @Override
    public void setOppositeOritation(View video, IntegratedWebView.OnPressBackListener onPressBackListener) {
    }

    @Override
    public void resetOritation() {
    }

    /**
     * Back steps through web history first. Only when there is none does it close the screen, and
     * both branches consume the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (wvAbout.getWb().canGoBack()) {
                wvAbout.getWb().goBack();//返回上一页
                return true;
            } else {
                if(isJpush){
                    // Opened from a push while the app was not running, closing alone would leave
                    // no app screen, so MainActivity is started first.
                    if(!ConstData.IS_APP_RUNNING){
                        Intent i = new Intent(this, MainActivity.class);
                        startActivity(i);
                    }
                    finish();//关闭activity
                }else {
                    finish();//关闭activity
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Offline taps only show the overlay; the button's action is skipped.
        if (!SystemUtil.isConnectInternet(SettingAbout.this)) {
            rlLoad.setVisibility(View.VISIBLE);
        } else {
            rlLoad.setVisibility(View.GONE);
            switch (v.getId()) {
                case R.id.btnGoBack:
                    if (wvAbout.getWb().canGoBack()) {
                        wvAbout.getWb().goBack();
                    }
                    break;
                case R.id.btnGoforWard:
                    if (wvAbout.getWb().canGoForward()) {
                        wvAbout.getWb().goForward();
                    }
                    break;
                case R.id.btnRefresh:
                    // The refresh button toggles: it stops a load in progress and shows the
                    // refresh icon, or it reloads and shows the stop icon until the web view
                    // resets it.
                    if (wvAbout.isLoading()) {
                        btnRefresh.setBackgroundResource(R.drawable.webview_refresh);
                        wvAbout.getWb().stopLoading();
                    } else {
                        btnRefresh.setBackgroundResource(R.drawable.webview_stop);
                        wvAbout.getWb().reload();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        wvAbout.onDestroy();
        finish();
        super.onDestroy();
    }
}
