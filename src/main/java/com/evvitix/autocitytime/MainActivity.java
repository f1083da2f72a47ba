/*
 * Main screen with a five-tab bottom bar backed by a CustomViewPager of fragments. onCreate
 * repeats the config and FileUtil setup only when earlier startup left it unset, starts the shared
 * location client, and shows a gear-animation overlay that the first fragment hides through its
 * loadStart and loadEnd callbacks. Tab taps go through onClick, which moves the pager and calls
 * changeState to highlight the icon and label at the same index; the fifth tab needs a logged-in
 * user. onResume re-checks config, refreshes the JPush alias and, when IndexActivity flagged the
 * user, requests login points once and shows the result.
 */
package com.evvitix.autocitytime;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.umeng.analytics.MobclickAgent;
import com.evvitix.autocitytime.common.adapter.FragmentViewPagerAdapter;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.receiver.ShowMessageBroadcastReceiver;
import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.common.util.CommonSetviceUpdateTask;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.FileUtil;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CustomViewPager;
import com.evvitix.autocitytime.dynamic.fragment.DynamicIndexFragment;
import com.evvitix.autocitytime.news.fragment.NewsChannelMainFragment;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.fragment.UserCenterFragment;
import com.evvitix.autocitytime.timeflow.fragment.TimeFlowMainNewFragment;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "MainActivity";
    private LocationClient mLocClient;
    private UserAccount user;
    private View loadingLayout;
    ErrorInfo err;
    private ImageView ivChiLunSmall; // 小齿轮图片
    private ImageView ivChiLunBig; // 大齿轮图片
    /**
     * 添加Fragment的容器
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Fragment的适配器
     */
    private FragmentViewPagerAdapter fragmentPagerAdapter;
    private CustomViewPager customViewPager;
    /**
     * 消息提醒小红点
     */
    private ImageView ivMsgNotify;
    /**
     * 底部控件
     */
    private LinearLayout llIndex;
    private LinearLayout llBrand;
    private LinearLayout llTimeFlow;
    private LinearLayout llNews;
    private RelativeLayout rlMore;
    /**
     * 存放底部的图片
     */
    private ImageView[] imageButtons = new ImageView[5];
    /**
     * 存放底部的文字
     */
    private TextView[] txtHints = new TextView[5];
    /**
     * Stays -1 until changeState(0) runs in onCreate; afterwards it holds the last selected tab,
     * which the message callback reads to decide on the red dot.
     */
    private int currentIndex = -1;
    Animation operatingAnimBig;
    Animation operatingAnimSmall;

    DynamicIndexFragment dynamicIndexFragment;
    TimeFlowMainNewFragment timeFlowMainNewFragment;
    ShowMessageBroadcastReceiver showMessageBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // 更新友盟在线参数
        MobclickAgent.updateOnlineConfig(this);
        Bundle bundle = this.getIntent().getExtras();
        // A cityAppId extra overrides APP_ID before the config check below, so a nonzero id passed
        // in counts as configured.
        if (bundle != null && bundle.containsKey("cityAppId")) {
            ConstData.APP_ID = bundle.getInt("cityAppId");
        }
        // Re-runs auto configuration only when the app id is 0 or the service root is null or
        // empty.
        if (ConstData.APP_ID == 0 || ConstData.WEBSERVECE_ROOT == null || ConstData.WEBSERVECE_ROOT.equals("")) {
            // 自动配置信息
            new AutoInitData();
        }
        // 生成文件夹
        if (FileUtil.PATH_ROOT == null) {
            String AbsolutePath = getApplicationContext().getFilesDir()
                    .getAbsolutePath();
            // AbsolutePath为/data/data/包名/files
            new FileUtil(AbsolutePath.substring(0,
                    AbsolutePath.lastIndexOf("/") + 1));
        }
        // 初始化定位
        mLocClient = BaseApplication.getInstance().mLocationClient;

        // Starts the shared client only when it exists and is not already running; a client
        // started by IndexActivity is left alone.
        if (mLocClient != null && !mLocClient.isStarted()) {

            setLocationOption(mLocClient);
            mLocClient.start();
        } else {
            // 可能还没有注册
            Log.e(TAG, "定位服务Client is null or on start ！！");
        }

        loadingLayout = findViewById(R.id.view_index_load);
        // The overlay stays visible until DynamicIndexFragment reports loadEnd.
        loadingLayout.setVisibility(View.VISIBLE);

        customViewPager = (CustomViewPager) findViewById(R.id.vp_main);
        llIndex = (LinearLayout) findViewById(R.id.main_index);
        llBrand = (LinearLayout) findViewById(R.id.main_brand);
        llTimeFlow = (LinearLayout) findViewById(R.id.main_timeflow);
        llNews = (LinearLayout) findViewById(R.id.main_news);
        rlMore = (RelativeLayout) findViewById(R.id.main_more);
        imageButtons[0] = (ImageView) findViewById(R.id.ib_index);
        imageButtons[1] = (ImageView) findViewById(R.id.ib_brand);
        imageButtons[2] = (ImageView) findViewById(R.id.ib_timeflow);
        imageButtons[3] = (ImageView) findViewById(R.id.ib_news);
        imageButtons[4] = (ImageView) findViewById(R.id.ib_more);
        txtHints[0] = (TextView) findViewById(R.id.txt_index);
        txtHints[1] = (TextView) findViewById(R.id.txt_brand);
        txtHints[2] = (TextView) findViewById(R.id.txt_timeflow);
        txtHints[3] = (TextView) findViewById(R.id.txt_news);
        txtHints[4] = (TextView) findViewById(R.id.txt_more);

        ivMsgNotify = (ImageView) findViewById(R.id.little_red);
        ivChiLunBig = (ImageView) findViewById(R.id.iv_index_load_chilun_big);
        ivChiLunSmall = (ImageView) findViewById(R.id.iv_index_load_chilun_small);

        // The icons are only images; clicks are handled on their container layouts, which get this
        // activity as listener next.
        for (int i = 0; i < imageButtons.length; i++) {
            imageButtons[i].setEnabled(false);
        }

        llIndex.setOnClickListener(this);
        llBrand.setOnClickListener(this);
        llTimeFlow.setOnClickListener(this);
        llNews.setOnClickListener(this);
        rlMore.setOnClickListener(this);

        // The fragment list must be filled before the adapter is built from it.
        addFragment();
        fragmentPagerAdapter = new FragmentViewPagerAdapter(
                getSupportFragmentManager(), customViewPager, fragments);
        customViewPager.setAdapter(fragmentPagerAdapter);
        // false switches pages without the smooth-scroll animation; every tab switch in onClick
        // does the same.
        customViewPager.setCurrentItem(0, false);

        // 检查服务更新
        new CommonSetviceUpdateTask(this, false).execute();
        // 默认选中首页
        changeState(0);

        // 设置齿轮旋转动画
        operatingAnimBig = AnimationUtils.loadAnimation(this,
                R.anim.chilun_big);
        operatingAnimSmall = AnimationUtils.loadAnimation(this,
                R.anim.chilun_small);
        // A linear interpolator keeps the gears turning at constant speed, with no easing at the
        // start or end of each cycle.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnimBig.setInterpolator(lin);
        operatingAnimSmall.setInterpolator(lin);
        if (operatingAnimBig != null) {
            ivChiLunBig.startAnimation(operatingAnimBig);
        }
        if (operatingAnimSmall != null) {
            ivChiLunSmall.startAnimation(operatingAnimSmall);
        }
        // 登录用户设置极光推送别名
        if (SystemUtil.isUserLogin()){
            // The alias is built from the user id, e.g. uId 15 gives user_15; IndexActivity
            // cleared the alias by setting it empty.
            int uId= BaseApplication.getInstance().getUserAccount().getuId();
            JPushInterface.setAliasAndTags(this, "user_" + uId, null);
        }
        ConstData.IS_APP_RUNNING = true;// 记录App(MainActivity)的运行状态
        // 创建消息广播类
        new ShowMessageBroadcastReceiver().setIShowMessage2(new ShowMessageBroadcastReceiver.IShowMessage() {
            @Override
            public void showMessage() {
                // On the fifth tab an incoming message hides the red dot; on any other tab it
                // shows it.
                if (currentIndex==4) {
                    if (ivMsgNotify.getVisibility() == View.VISIBLE) {
                        ivMsgNotify.setVisibility(View.GONE);
                    }
                }
                else {
                    ivMsgNotify.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * First resets every unselected icon to its normal drawable, then sets the selected one to its
     * highlighted drawable; labels turn white when selected and huifu_color otherwise. A position
     * of -1 leaves every icon normal and every label grey.
     */
    private void changeState(int position) {
        currentIndex = position;
        if (imageButtons != null && imageButtons.length > 0 && imageButtons.length >= position) {
            for (int i = 0; i < imageButtons.length; i++) {
                if (i != position) {

                    switch (i) {
                        case 0:
                            imageButtons[0].setImageResource(R.drawable.icon_1_n);
                            break;
                        case 1:
                            imageButtons[1].setImageResource(R.drawable.icon_2_n);
                            break;
                        case 2:
                            imageButtons[2].setImageResource(R.drawable.icon_3_n);
                            break;
                        case 3:
                            imageButtons[3].setImageResource(R.drawable.icon_4_n);
                            break;
                        case 4:
                            imageButtons[4].setImageResource(R.drawable.icon_5_n);
                            break;
                        default:
                            break;
                    }
                }
            }

            switch (position) {
                case 0:
                    imageButtons[0].setImageResource(R.drawable.icon_1_xuanzhong);
                    break;
                case 1:
                    imageButtons[1].setImageResource(R.drawable.icon_2_xuanzhong);
                    break;
                case 2:
                    imageButtons[2].setImageResource(R.drawable.icon_3_xuanzhong);
                    break;
                case 3:
                    imageButtons[3].setImageResource(R.drawable.icon_4_xuanzhong);
                    break;
                case 4:
                    imageButtons[4].setImageResource(R.drawable.icon_5_xuanzhong);
                    break;
                default:
                    break;
            }
        }

        if (txtHints != null && txtHints.length > 0 && txtHints.length >= position) {
            for (int i = 0; i < txtHints.length; i++) {
                if (i == position) {
                    txtHints[i].setTextColor(getResources().getColor(R.color.white));
                } else {
                    txtHints[i].setTextColor(getResources().getColor(R.color.huifu_color));
                }

            }
        }


    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 22919) {
            }
        }

    };

    /**
     * 添加子Fragment
     */
    private void addFragment() {

        dynamicIndexFragment = new DynamicIndexFragment();
        // The first page drives the loading overlay: loadStart shows it only if hidden and loadEnd
        // hides it only if visible.
        dynamicIndexFragment.setIDynamicIndex(new DynamicIndexFragment.IDynamicIndex() {
            @Override
            public void loadEnd() {
                if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void loadStart() {
                if (loadingLayout != null && loadingLayout.getVisibility() == View.GONE) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        fragments.add(dynamicIndexFragment);

        Bundle bundle = new Bundle();
        // The brand page is the shared list fragment, told which list to show through the TYPE
        // argument.
        bundle.putInt("TYPE", 3);
        CommonListFragment brandListFragment = new CommonListFragment();
        brandListFragment.setArguments(bundle);
        fragments.add(brandListFragment);


        fragments.add(new TimeFlowMainNewFragment());

        fragments.add(new NewsChannelMainFragment());
        fragments.add(new UserCenterFragment());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断用户是否点击了“返回键”
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 与上次点击返回键时刻作差
            SystemUtil.DoubleClickExit(this, System.currentTimeMillis(), 2000, "再按一次退出程序");
            return true;
        }
        // Back is consumed: it never closes the screen directly; it only exits when DoubleClickExit
        // sees a second press within 2000 ms. Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // 底部导航点击切换页面
    @Override
    public void onClick(View v) {


        // Each bottom container maps to a fixed page index, and the pager and the highlight are
        // always changed together so they stay in step.
        switch (v.getId()) {
            case R.id.main_index:
                customViewPager.setCurrentItem(0, false);
                changeState(0);
                break;
            case R.id.main_brand:
                customViewPager.setCurrentItem(1, false);
                changeState(1);
                break;
            case R.id.main_timeflow:
                customViewPager.setCurrentItem(2, false);
                changeState(2);
                break;
            case R.id.main_news:
                customViewPager.setCurrentItem(3, false);
                changeState(3);
                break;
            case R.id.main_more:
                // Without a login, the fifth tab opens AuthLoginActivity with isMainComing set and
                // returns, so the page, highlight and currentIndex stay unchanged.
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(this, AuthLoginActivity.class);
                    intent.putExtra("isMainComing", true);
                    startActivity(intent);
                    return;
                } else {
                    customViewPager.setCurrentItem(4, false);
                    changeState(4);
                    // Opening the fifth tab counts as reading the messages, so the red dot is
                    // cleared.
                    if (ivMsgNotify.getVisibility() == View.VISIBLE) {
                        ivMsgNotify.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Repeats the onCreate config check, so configuration cleared while the screen was in the
        // background is rebuilt before use.
        if (ConstData.APP_ID == 0 || ConstData.WEBSERVECE_ROOT == null || ConstData.WEBSERVECE_ROOT.equals("")) {
            // 自动配置信息
            new AutoInitData();
        }
        if (SystemUtil.isUserLogin()){
            int uId= BaseApplication.getInstance().getUserAccount().getuId();
            JPushInterface.setAliasAndTags(this, "user_" + uId, null);
        }
        user = BaseApplication.getInstance().getUserAccount();
        // Needs a logged-in user still carrying the first-login flag set in IndexActivity.
        if (user != null && user.getuId() > 0 && user.isIsfirst()) {
            // 会员登录积分
            new AsyncTask<Void, Void, ErrorInfo>() {

                @Override
                protected ErrorInfo doInBackground(Void... params) {
                    // The points request runs off the UI thread; its ErrorInfo is handed to
                    // showJiFenDialog on the UI thread.
                    return UserService.v4_Login_jifen(user
                            .getuId());
                }

                @Override
                protected void onPostExecute(ErrorInfo result) {
                    // The flag is cleared once a result arrives, whatever it holds, so later
                    // resumes skip the request.
                    user.setIsfirst(false);
                    showJiFenDialog(result);
                }
            }.execute();


        }
        super.onResume();

    }

}
