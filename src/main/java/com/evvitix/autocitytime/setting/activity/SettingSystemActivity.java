/*
 * Shows the system settings screen. Two checkable rows are bound to the application-wide settings
 * object, one for loading images on Wi-Fi only and one for message push. Other rows check for
 * updates, clear cached images and download records, and remove third-party login authorizations.
 * A toggle changes only the in-memory settings; they are saved through setSettingSystem when the
 * screen is destroyed, or by the title bar's image-button handler.
 */
package com.evvitix.autocitytime.setting.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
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

public class SettingSystemActivity extends BaseActivity {
    private static final String TAG = "SettingSystemActivity";
    private Context mContext;
    private CheckedTextView ctvImageLoadMode, ctvMessagePush, clearShouQuan, ctvUpdate;
    private RelativeLayout rlImageClear;
    /**
     * Resource ids of the two toggles, kept as fields although the lookups in findView use the
     * resource constants directly.
     */
    int idImageLoadMode = R.id.ctv_setting_system_imageLoadMode;
    int idMessagePush = R.id.ctv_setting_system_messagePush;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system);
        mContext = this;
        showSettingSystem();
        findView();
    }

    /**
     * Binds the views, then calls init, so every view field is set before listeners and checked
     * states are applied.
     */
    private void findView() {
        ctvImageLoadMode = (CheckedTextView) findViewById(R.id.ctv_setting_system_imageLoadMode);
        ctvMessagePush = (CheckedTextView) findViewById(R.id.ctv_setting_system_messagePush);
        rlImageClear = (RelativeLayout) findViewById(R.id.rl_setting_system_imageClear);
        clearShouQuan = (CheckedTextView) findViewById(R.id.ctv_setting_system_clearShouQuan);
        ctvUpdate = (CheckedTextView) findViewById(R.id.ctv_setting_system_update);
        findTitleBar(R.id.view_titleber);
        init();
    }

    private void init() {
        titleBar.hideImageButton();
        titleBar.setTitleText(R.string.setting_system);
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setImageButtonOnclick(new View.OnClickListener() {
            public void onClick(View v) {
                setSettingSystem(BaseApplication.getInstance().getSettingSystem());
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        setClickListener();
        // Checked states start from the shared settings object, so the rows show the values
        // currently in effect.
        ctvImageLoadMode.setChecked(BaseApplication.getInstance()
                .getSettingSystem().isWifiLoadImage());
        ctvMessagePush.setChecked(BaseApplication.getInstance()
                .getSettingSystem().isMessagePush());
    }

    private void setClickListener() {
        ctvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The true flag is passed with the activity context to the shared update-check
                // task.
                new CommonSetviceUpdateTask(mContext, true).execute();
            }
        });
        ctvImageLoadMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The row is flipped first, then its new checked state is copied into the settings,
               // so the view and the settings stay equal.
               setCheckedTextViewState(ctvImageLoadMode);
                BaseApplication.getInstance().getSettingSystem().setWifiLoadImage(ctvImageLoadMode.isChecked());
            }
        });
        ctvMessagePush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckedTextViewState(ctvMessagePush);
                BaseApplication.getInstance().getSettingSystem().setMessagePush(ctvMessagePush.isChecked());
            }
        });
        rlImageClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // File deletion and the database wipe run on a background thread. The toast in
                // onPostExecute then runs on the UI thread after both folders and all Dao records
                // are cleared.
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
        clearShouQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only platforms that still report a valid authorization have their account
                // removed. The success toast is shown even when the list is null or empty.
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
    }
    /**
     * CheckedTextView does not toggle itself on click, so each toggle listener calls this to
     * invert the current state.
     */
    private void setCheckedTextViewState(CheckedTextView ctv) {
        if(ctv.isChecked()){
            ctv.setChecked(false);
        }else{
            ctv.setChecked(true);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes the settings object back on destroy, so toggles changed on this screen take
        // effect after it closes.
        setSettingSystem(BaseApplication.getInstance().getSettingSystem());
    }
}
