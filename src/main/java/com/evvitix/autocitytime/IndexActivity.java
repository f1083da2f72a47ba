/*
 * Splash screen that prepares process-wide settings and then, after three seconds, opens
 * GuideViewActivity and closes itself. onCreate fills ConstData and the stored area, marks a
 * logged-in user so MainActivity.onResume requests login points, creates the FileUtil root
 * directory, clears the JPush alias, starts the shared Baidu location client when it is idle, and
 * probes the backup servers in a background task. The Timer task and onDestroy share the timer
 * field, so destroying the screen cancels the pending switch.
 */
package com.evvitix.autocitytime;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.FileUtil;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class IndexActivity extends BaseActivity {

	private static final String TAG = "IndexActivity";

	private LocationClient mLocClient;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);

		// 自动配置信息
		new AutoInitData();
		if (ConstData.isZongCityTime) {
			// An app id of 0 counts as none found, so the current ConstData.APP_ID is kept.
			int appid = getAppID();
			if (appid != 0) {
				ConstData.APP_ID = appid;
			}
		}
		String area = getArea();
		// With no stored area, a default comes from the app name: the generic name maps to 广州市,
		// and any other name keeps the text before its first 时, e.g. 北京时光 gives 北京. A name without
		// 时 is kept whole.
		if (area == null || area.equals("")) {
			if (ConstData.APP_NAME.equals("城市时光")) {
				area = "广州市";
			} else {
				area = ConstData.APP_NAME.split("时")[0];
			}
			setArea(area);
		}

		getSettingSystem();
		// 初始化用户信息
		readUserInfo();
		if (BaseApplication.getInstance().getUserAccount() != null
				&& BaseApplication.getInstance().getUserAccount().getuId() > 0) {
			// The flag makes MainActivity.onResume send the login-points request, whose result
			// handler clears it again.
			BaseApplication.getInstance().getUserAccount().setIsfirst(true);
		}

		// 生成文件夹
		String AbsolutePath = getApplicationContext().getFilesDir()
				.getAbsolutePath();
		// AbsolutePath为/data/data/包名/files，这里截掉末尾的files
		new FileUtil(AbsolutePath.substring(0,
				AbsolutePath.lastIndexOf("/") + 1));

		File file = new File(FileUtil.PATH_ROOT);
		if (!file.exists()) {
			file.mkdirs();
		}

		timer = new Timer();
		timer.schedule(new MyTimerTask(), 1000 * 3);// 延迟3秒执行
		// 清空极光推送缓存中的别名
		JPushInterface.setAliasAndTags(this, "", null);
		// 初始化百度定位
		mLocClient = BaseApplication.getInstance().mLocationClient;

		if (mLocClient != null && !mLocClient.isStarted()) {

			setLocationOption(mLocClient);
			mLocClient.start();
		} else {
			// 可能还没有注册
			Log.e(TAG, "定位服务Client is null or on start ！！");
		}
		checkReachableIp();
		
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, GuideViewActivity.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so pressing back on the guide
			// screen does not return here.
			finish();
		}
	}

	// 依次检测备用服务器地址，返回第一个可访问的
	private void checkReachableIp(){
		// Tries the three entries of ConstData.ipItems in order against port 8090 and
		// GetDomain.asmx, stopping at the first that answers. The result is null when none does.
		// The HTTP checks run in doInBackground, off the UI thread.
		new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
            	String reachableIp = null;
                if (SystemUtil.isConnByHttp(ConstData.ipItems[0] + ":8090/GetDomain.asmx")) {
                	reachableIp = ConstData.ipItems[0];
                } else {
                    if (SystemUtil.isConnByHttp(ConstData.ipItems[1] + ":8090/GetDomain.asmx")) {
                        reachableIp = ConstData.ipItems[1];
                    } else {
                        if (SystemUtil.isConnByHttp(ConstData.ipItems[2] + ":8090/GetDomain.asmx")) {
                            reachableIp = ConstData.ipItems[2];
                        }
                    }
                }
                return reachableIp;
            }

            @Override
            protected void onPostExecute(String result) {
                // Only logs the reachable address and the current ShareUrl and WEBSERVECE_ROOT;
                // ConstData is not changed here.
                if (result!=null) {
                	SystemUtil.log(TAG, "可用IP地址"+result+":8080/"+"v1"+"/");
                	SystemUtil.log(TAG, "ConstData.ShareUrl"+ConstData.ShareUrl);
                	SystemUtil.log(TAG, "ConstData.WEBSERVECE_ROOT"+ConstData.WEBSERVECE_ROOT);
                	if (!ConstData.ShareUrl.equals("")&&!ConstData.WEBSERVECE_ROOT.equals("")) {
                	}
                }
            }
        }.execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash closed within the 3 seconds does not open the guide screen.
		timer.cancel();
		finish();
	}
}
