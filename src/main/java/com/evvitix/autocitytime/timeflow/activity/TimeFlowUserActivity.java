/*
 * Shows another user's profile and that user's posts. onCreate reads a user id or name from the
 * intent extras, sets up the title bar and views, then init starts one of two AsyncTasks to fetch
 * a UserAccount. When a fetch returns a result, loaduser fills the header views and starts
 * GetUserShareList, which appends the user's posts to shareListBeansLiu and sets the ListView
 * height from its rows. The fields user_id, userAccount and shareListBeansLiu are shared by the
 * click handlers and the tasks' onPostExecute callbacks, all on the UI thread. A receiver
 * registered in onCreate and unregistered in onDestroy clears and reloads the posts when it
 * reports true.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.MainActivity;
import com.evvitix.autocitytime.ShowNewImagesActivity;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.model.SharePhotosBean;
import com.evvitix.autocitytime.common.model.ShareTagBean;
import com.evvitix.autocitytime.common.model.ShareUserListBean;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.receiver.CommentDeliverIsTrueReceiver;
import com.evvitix.autocitytime.common.service.HotManService;
import com.evvitix.autocitytime.common.service.TimeFlowService;
import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.common.service.ZanService;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.common.view.ScrollViewExtend;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.activity.SettingAbout;
import com.evvitix.autocitytime.timeflow.adapter.TimeFlowMainNewAdapter;
import com.evvitix.citytest.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户详细页面
 */
@SuppressLint("ResourceAsColor") public class TimeFlowUserActivity extends BaseActivity
{
    /**
     * Log tag used by both user-info tasks when they log the fetched account id.
     */
    protected static final String TAG = "TimeFlowUserActivity";

    /**
     * Set to this in onCreate; used to build intents and show toasts, and cast to Activity for
     * each vibration call.
     */
    private Context mContext;

    private FrameLayout loadingLayout;

    /**
     * 点击的震动时长
     */
    long[] zhendongTime =
    { 0, 20 };

    /**
     * Each click handler that vibrates passes zhendongTime and false to Tip.Vibrate before it
     * acts.
     */
    private TipHelper Tip = new TipHelper();

    /**
     * -1 means no id was passed. onCreate parses it from a String extra, and loaduser fills it
     * from the loaded account while it is still negative. It is then sent to the post request and
     * to the counter screens.
     */
    private int user_id = -1;

    // 点击的用户
    private String diminutive;

    /**
     * Read from the intent extras. When true, both the title bar back button and the system back
     * key start MainActivity first if ConstData.IS_APP_RUNNING is false.
     */
    private boolean isJpush = false;

    // 六味列表
    private ListView mListViewLiu;

    private boolean isFirstLoadLiu;

    // 六味数据适配器
    private TimeFlowMainNewAdapter liuAdapter;

    // 六味内容数据来源
    private List<ShareListBean> shareListBeansLiu = new ArrayList<ShareListBean>();

    /**
     * Nothing here changes it, so the first load and every reload after a broadcast ask for page
     * 1.
     */
    private int liu_page_index = 1;

    /**
     * Created and registered in registerBoradcastReceiver; onDestroy unregisters it when it is
     * non-null.
     */
    private CommentDeliverIsTrueReceiver isTrueReceiver;

    /**
     * The profile being shown. It stays null until a fetch task returns a non-null result, and the
     * follow, message and report handlers check it before they use it.
     */
    private UserAccount userAccount;

    /**
     * Built once in onCreate. An AsyncTask instance can be executed only once, so init runs each
     * of these two tasks at most one time.
     */
    private GetUserInfoByDiminutive getUserInfoByDiminutive;

    private GetUserInfoByUId getUserInfoByUId;

    /**
     * Holds only the latest post request. loadUserShareData replaces it on each call, and
     * onDestroy cancels whatever it holds then.
     */
    private GetUserShareList getUserShareList;

    private TextView txtSummary;

    private TextView tvUserName;

    private TextView txtTimeFlowNumber;

    private TextView txtFollowNumber;

    private TextView txtFenSiNumber;

    private TextView txtZanNumber;

    private ImageView ivHeaderBg;

    private ImageView ivHeaderUrl;

    private TextView tvNoDataLiu;

    private ScrollViewExtend mScrollViewExtend;

    private ImageView ivGender;

    private Button myAttention;

    /**
     * Written by the follow button's background task from the server reply: the parsed number, or
     * -1 when the reply value is empty.
     */
    private Integer status;

    /**
     * Application-wide loader passed to SystemUtil when the avatar is drawn.
     */
    private AsyncNewImageLoader mAsyncNewImageLoader;

    private LinearLayout llTimeflowNumber;

    private LinearLayout llFollowNumbe;

    private LinearLayout llFenSiNumber;

    private LinearLayout llZanNumber;

    private Button btnSiXin;

    /**
     * 举报按钮
     */
    private Button jubao;

    /**
     * Keeps the first non-empty post result; later results are only appended to shareListBeansLiu
     * and do not replace it.
     */
    private ShareUserListBean shareUserListBean;

    /**
     * Guide overlay. Clicking it hides it, and findView removes its children and drops this
     * reference on any visit after the first.
     */
    private RelativeLayout rlTimeFlowNofity;

    // 用户头像大图地址
    List<String> headUrls = new ArrayList<String>();

    /**
     * Wraps a TempDeliverIsTrueR in a CommentDeliverIsTrueReceiver so a broadcast ends in
     * TempDeliverIsTrueR.isTrue. Each call registers a new receiver, and onDestroy unregisters
     * only the one last stored.
     */
    private void registerBoradcastReceiver()
    {
        isTrueReceiver = new CommentDeliverIsTrueReceiver(new TempDeliverIsTrueR());
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.evvitix.intent.action.deliver");
        // Registered on the activity context, so it stays active until onDestroy unregisters it.
        registerReceiver(isTrueReceiver, myIntentFilter);
    }

    /**
     * The order matters. Extras must be read before init, which picks the fetch from user_id or
     * diminutive. findView must run before init, which attaches listeners to those views.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_flow_user);

        mContext = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("user_id"))
            {
                // The extra must be a String holding a decimal number, so "42" gives 42. A
                // non-numeric or non-String value makes parseInt throw NumberFormatException.
                // clickHeaderImage sends the id with + "" for this reason.
                user_id = Integer.parseInt(bundle.getString("user_id"));
            }

            if (bundle.containsKey("diminutive"))
            {
                diminutive = bundle.getString("diminutive");
            }

            if (bundle.containsKey("isJpush"))
            {
                isJpush = bundle.getBoolean("isJpush");
            }

        }

        // finish only marks the activity to close and the rest of onCreate still runs; with
        // neither value set, init starts no profile fetch.
        if (user_id == -1 && diminutive == null)
        {
            finish();
        }

        // Both fetch tasks and GetUserShareList later call getUserAccount().getuId() on the
        // application, so they need an account object there when they run.
        if (BaseApplication.getInstance().getUserAccount() == null)
        {
            readUserInfo();
        }

        mAsyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();

        // Only built here; init decides which one is executed.
        getUserInfoByDiminutive = new GetUserInfoByDiminutive();
        getUserInfoByUId = new GetUserInfoByUId();

        // The title bar comes first because its back button needs mContext and isJpush, which are
        // already set at this point.
        loadTitleBar();
        findView();
        init();

        isFirstLoadLiu = true;
        // Only makes the list visible; its rows arrive later through GetUserShareList.
        showLiuListView();

        // Registered last, after the adapter exists, because a true broadcast reloads into
        // liuAdapter.
        registerBoradcastReceiver();
    }

    // 通过用户名获取用户资料
    private void loadDataByDiminutive()
    {
        // Runs on the AsyncTask executor; a second execute on the same instance would throw
        // IllegalStateException.
        getUserInfoByDiminutive.execute();
    }

    // 通过id获取用户资料
    private void loadDataByUId()
    {
        getUserInfoByUId.execute();
    }

    // 加载用户资料
    private void loaduser()
    {
        if (userAccount != null)
        {
            // When the page was opened by name only, user_id is still -1 here. Copying the loaded
            // id lets the post request and the counter screens use the real id.
            if (user_id < 0)
            {
                user_id = userAccount.getuId();
            }

            // A positive uId marks a usable profile. Otherwise the account's errormsg is shown as
            // a toast and the follow button is hidden.
            if (userAccount.getuId() > 0)
            {
                tvUserName.setText(userAccount.getDiminutive());

                // Appending "" turns each count into a String, so the CharSequence overload of
                // setText is used.
                txtTimeFlowNumber.setText(userAccount.getShare() + "");
                txtFollowNumber.setText(userAccount.getAttention() + "");
                txtFenSiNumber.setText(userAccount.getFans() + "");
                txtZanNumber.setText(userAccount.getFavour() + "");
                // The account's own status picks the follow button label before the user presses
                // it.
                showAttentionStatus(userAccount.getStatus());

                // A null or whitespace-only signature hides the summary line instead of showing an
                // empty row.
                if (userAccount.getSign() != null && (!userAccount.getSign().trim().equals("")))
                {
                    txtSummary.setText(userAccount.getSign());
                    txtSummary.setVisibility(View.VISIBLE);
                }
                else
                {
                    txtSummary.setVisibility(View.GONE);
                }

                if (userAccount.getAvatar() != null && (!userAccount.getAvatar().trim().equals("")))
                {
                    // Draws the avatar as a round image, with user_center_header_bg as the
                    // fallback drawable.
                    SystemUtil.initImagesToRoundDefinition(mContext, userAccount.getAvatar(),
                            ivHeaderUrl, mAsyncNewImageLoader, false, R.drawable.user_center_header_bg);

                    // 初始化数据
                    if (this.headUrls != null)
                    {
                        this.headUrls.clear();
                        String url = userAccount.getAvatar();
                        if (!url.equals(""))
                        {
                            // Removes every "small" in the avatar url to build the large-image
                            // address, so "avatarsmall.png" becomes "avatar.png". The list then
                            // holds just that one url for the header click.
                            url = url.replace("small", "");
                        }
                        this.headUrls.add(url);
                    }
                }

                // true selects the man drawable and false selects the gril drawable.
                if (userAccount.getSex())
                {
                    ivGender.setImageResource(R.drawable.man);
                }
                else
                {
                    ivGender.setImageResource(R.drawable.gril);
                }
            }
            else
            {
                SystemUtil.showToast(mContext, userAccount.getErrormsg());
                myAttention.setVisibility(View.GONE);
            }

        }
        else
        {
            // With no account, the gender icon is hidden; the post list is still requested below.
            ivGender.setVisibility(View.GONE);
        }
        // Runs on every call, including the error branch, so posts are requested with type 0 and
        // page liu_page_index even when the profile shows an error.
        loadUserShareData(0, liu_page_index);

    }

    /**
     * Fetch by id wins over fetch by name. With neither set, no profile fetch starts.
     */
    private void init()
    {
        if (user_id > 0)
        {
            loadDataByUId();

        }
        else if (diminutive != null && !diminutive.trim().equals(""))
        {
            loadDataByDiminutive();
        }

        // Hidden at once, without waiting for either task to finish.
        loadingLayout.setVisibility(View.GONE);

        // The adapter must exist before setAdapter and before any task calls notifyDataSetChanged
        // on it.
        newAdapter();

        mListViewLiu.setAdapter(liuAdapter);
        // At this point the list is still empty, so this first height pass has no rows to measure.
        setListViewProperty(mListViewLiu);

        mListViewLiu.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes shareListBeansLiu directly, so the adapter rows and that list
                // must stay in the same order.
                Tip.Vibrate((Activity) mContext, zhendongTime, false);
                Intent intent = new Intent(mContext, TimeFlowDetailsActivity.class);
                intent.putExtra("shareListBean", shareListBeansLiu.get(position));
                startActivity(intent);
            }

        });

        myAttention.setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                // The follow action needs a logged-in viewer, because the request sends that
                // viewer's uId.
                if (!SystemUtil.isUserLogin())
                {
                    startLogin();
                }
                else if (userAccount != null)
                {

                    Tip.Vibrate((Activity) mContext, zhendongTime, false);
                    new AsyncTask<Void, Void, Integer>()
                    {
                        @Override protected Integer doInBackground(Void... params)
                        {
                            ErrorInfo errinfo = new ErrorInfo();
                            try
                            {
                                // Sends the shown user's id as a String with the viewer's id. An
                                // IOException, XmlPullParserException or JSONException is printed,
                                // and errinfo keeps its fresh ErrorInfo value.
                                errinfo = HotManService.getHotmanGuanZhu("" + userAccount.getuId(), BaseApplication.getInstance()
                                                .getUserAccount().getuId());

                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            catch (XmlPullParserException e)
                            {
                                e.printStackTrace();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            // For example, a value of "1" gives status 1, which selects the is_add
                            // label, while "" gives -1. A non-numeric value would make parseInt
                            // throw on the background thread.
                            if (!errinfo.getValue().equals(""))
                            {
                                status = Integer.parseInt(errinfo.getValue());
                            }
                            else
                            {
                                status = -1;
                            }

                            return status;
                        }

                        @Override protected void onPostExecute(Integer result)
                        {
                            // -1 comes only from an empty reply value, and the toast treats it as
                            // the viewer following themself.
                            if (result == -1)
                            {
                                SystemUtil.showToast(mContext, "亲，你不能关注自己哦");
                            }
                            else
                            {
                                showAttentionStatus(result);
                            }

                        }

                    }.execute();
                }

            }
        });

        llTimeflowNumber.setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                if (!SystemUtil.isUserLogin())
                {
                    startLogin();
                }
                else
                {
                    // 查看他人的时光轴
                    Tip.Vibrate((Activity) mContext, zhendongTime, false);
                    Intent intent = new Intent(mContext, MyTimeFlowActivity.class);
                    // type 0 opens the viewed user's share list; the praise counter below opens
                    // the same screen with type 1.
                    intent.putExtra("type", 0);
                    intent.putExtra("user_id", user_id);
                    startActivity(intent);

                }
            }
        });

        llFollowNumbe.setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                if (!SystemUtil.isUserLogin())
                {
                    startLogin();
                }
                else
                {
                    Tip.Vibrate((Activity) mContext, zhendongTime, false);
                    Intent intent = new Intent(mContext, AttentionListActivity.class);
                    // These list screens get the id under the key "uId", while MyTimeFlowActivity
                    // gets it under "user_id".
                    intent.putExtra("uId", user_id);
                    startActivity(intent);
                }
            }
        });

        llFenSiNumber.setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                if (!SystemUtil.isUserLogin())
                {
                    startLogin();
                }
                else
                {
                    Tip.Vibrate((Activity) mContext, zhendongTime, false);
                    Intent intent = new Intent(mContext, MyFansListActivity.class);
                    intent.putExtra("uId", user_id);
                    startActivity(intent);
                }
            }
        });

        llZanNumber.setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                if (!SystemUtil.isUserLogin())
                {
                    startLogin();
                }
                else
                {
                    Tip.Vibrate((Activity) mContext, zhendongTime, false);
                    Intent intent = new Intent(mContext, MyTimeFlowActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("user_id", user_id);
                    startActivity(intent);
                }
            }
        });

        btnSiXin.setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                if (!SystemUtil.isUserLogin())
                {
                    startLogin();
                }
                else
                {
                    Tip.Vibrate((Activity) mContext, zhendongTime, false);
                    // The message screen needs the loaded account for the id and display name, so
                    // nothing opens before the profile arrives.
                    if (userAccount != null)
                    {
                        Intent intent = new Intent(mContext, SixinActivity.class);
                        intent.putExtra("user_id", userAccount.getuId());
                        intent.putExtra("user_name", userAccount.getDiminutive());
                        startActivity(intent);
                    }
                }
            }
        });

        jubao.setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                // Nothing to report until the profile has loaded.
                if (userAccount == null)
                {
                    return;
                }

                // A viewer with no account in the application is sent as user_id 0 in the report
                // address.
                int uId = 0;
                if (BaseApplication.getInstance().getUserAccount() != null)
                {
                    uId = BaseApplication.getInstance().getUserAccount().getuId();
                }

                // 12表示举报用户的。
                String url = "https://app.example/common/report.aspx?app_id=" + ConstData.APP_ID
                                + "&id=" + userAccount.getuId() + "&type=12&user_id=" + uId + "&token=" + ConstData.TOKEN;

                // SettingAbout gets the page title and the report address built above as extras.
                Intent intent = new Intent(mContext, SettingAbout.class);
                intent.putExtra("title", "举报页面");
                intent.putExtra("url", url);
                if (url == null || url.trim().equals(""))
                {
                    intent = null;
                }

                startActivity(intent);
            }
        });

        ivHeaderUrl.setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                Tip.Vibrate((Activity) mContext, zhendongTime, false);
                // headUrls gets an entry only when loaduser saw a non-blank avatar, so before that
                // the click only vibrates.
                if (headUrls != null && headUrls.size() > 0)
                {
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK is set on the image viewer intent here and in
                    // clickImageContent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, ShowNewImagesActivity.class);
                    // 将用户的头像装到Intent里面去。
                    intent.putStringArrayListExtra("images", (ArrayList<String>) headUrls);
                    // index 0 opens the viewer on the first image of the list.
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }
        });

        // Puts the scroll view back at the top once all views are wired up.
        mScrollViewExtend.smoothScrollTo(0, 0);

    }

    /**
     * Gives the list an empty BitmapDrawable as its selector, then sizes it from its current
     * children with SystemUtil.
     */
    private void setListViewProperty(ListView listView)
    {
        listView.setSelector(new BitmapDrawable());
        SystemUtil.setListViewHeightBasedOnChildren(listView);
    }

    private void findView()
    {
        tvUserName = (TextView) findViewById(R.id.txt_user_center_user_name);
        txtTimeFlowNumber = (TextView) findViewById(R.id.txt_user_center_timeflow_number);
        txtFollowNumber = (TextView) findViewById(R.id.txt_user_center_follow_number);
        txtFenSiNumber = (TextView) findViewById(R.id.txt_user_center_fensi_number);
        txtZanNumber = (TextView) findViewById(R.id.txt_user_center_zan_number);
        ivHeaderBg = (ImageView) findViewById(R.id.iv_user_center_userbg);
        ivHeaderUrl = (ImageView) findViewById(R.id.iv_user_center_headerImg);

        // 包含加载进度条的Linner.
        loadingLayout = (FrameLayout) findViewById(R.id.linner_common_loading);

        // This ListView holds the posts, and GetUserShareList resizes it after each non-empty
        // page.
        mListViewLiu = (ListView) findViewById(R.id.lv_time_flow_user_liu);

        mScrollViewExtend = (ScrollViewExtend) findViewById(R.id.scrollview);

        tvNoDataLiu = (TextView) findViewById(R.id.txt_time_flow_user_nodata_liu);

        ivGender = (ImageView) findViewById(R.id.iv_user_center_gender);

        txtSummary = (TextView) findViewById(R.id.txt_user_center_user_summary);
        myAttention = (Button) findViewById(R.id.btn_add_guanzhu);

        llTimeflowNumber = (LinearLayout) findViewById(R.id.ll_user_center_timeflow_number);
        llFollowNumbe = (LinearLayout) findViewById(R.id.ll_user_center_follow_number);
        llFenSiNumber = (LinearLayout) findViewById(R.id.ll_user_center_fensi_number);
        llZanNumber = (LinearLayout) findViewById(R.id.ll_user_center_zan_number);
        btnSiXin = (Button) findViewById(R.id.btn_send_sixin);

        jubao = (Button) findViewById(R.id.btn_jubao);
        rlTimeFlowNofity = (RelativeLayout) findViewById(R.id.rl_time_flow_nofity);
        // The overlay closes on any tap, but only on the first visit, because later visits drop
        // the reference below.
        rlTimeFlowNofity.setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                rlTimeFlowNofity.setVisibility(View.GONE);
            }
        });

        // 引导页面只在第一次进入时展示
        int count = getYinDaoCount();
        // First visit: count is 0, so the overlay stays and 1 is stored. Second visit: count is 1,
        // so the overlay is removed and 2 is stored. The count grows on every visit.
        if (count > 0)
        {
            rlTimeFlowNofity.setVisibility(View.GONE);
            rlTimeFlowNofity.removeAllViews();
            rlTimeFlowNofity = null;
        }
        count++;
        setYinDaoCount(count);
    }

    // 加载用户的时光轴内容。

    private void loadUserShareData(final int type, final int page_index)
    {

        // A new task is built for each load because an AsyncTask instance cannot be executed
        // twice.
        getUserShareList = new GetUserShareList(type, page_index);
        getUserShareList.execute();
    }

    private void showLiuListView()
    {
        mListViewLiu.setVisibility(View.VISIBLE);
    }

    /**
     * 获取用户的时光轴内容。
     */
    class GetUserShareList extends AsyncTask<Void, Void, ShareUserListBean>
    {
        /**
         * Set by the constructor. share_type decides whether onPostExecute touches the list, and
         * share_page_index is the page requested.
         */
        int share_type, share_page_index;

        public GetUserShareList(int type, int page_index)
        {
            this.share_type = type;
            this.share_page_index = page_index;
        }

        @Override protected ShareUserListBean doInBackground(Void... params)
        {
            // Skips the network call when the task was cancelled before it started working.
            if (isCancelled())
            {
                return null;
            }
            // Without a map model, the request sends the coordinates 0 and 0, turned into "0.0" by
            // the + "" conversion.
            double x = 0, y = 0;
            if (BaseApplication.getInstance().getMapModel() != null)
            {
                x = BaseApplication.getInstance().getMapModel().getLongitude();
                y = BaseApplication.getInstance().getMapModel().getLatitude();
            }
            // Needs an account object in the application; with none, getuId is called on null.
            int visit_user_id = BaseApplication.getInstance().getUserAccount().getuId();
            try
            {
                // Any exception is printed and null is returned, which onPostExecute handles like
                // an empty page.
                return TimeFlowService.getUserShareList(user_id, visit_user_id, share_type, share_page_index, 3,
                                x + "", y + "");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override protected void onPostExecute(ShareUserListBean result)
        {
            if (!isCancelled())
            {
                // Only a non-empty page is appended; null, a null list or an empty list goes to
                // the else branch.
                if (result != null && result.getShareListBeans() != null && result.getShareListBeans().size() != 0)
                {
                    if (shareUserListBean == null)
                    {
                        shareUserListBean = result;
                    }
                    // Only type 0 feeds the list, and every caller here passes 0.
                    if (share_type == 0)
                    {
                        shareListBeansLiu.addAll(result.getShareListBeans());
                        liuAdapter.notifyDataSetChanged();

                        if (mListViewLiu != null)
                        {
                            // The measured row height plus 30 per row. For example, 3 rows
                            // measuring 900 give 900 + 3 × 30 = 990 as the new layout height.
                            int height = SystemUtil.setListViewHeight(mListViewLiu);
                            int count = mListViewLiu.getCount();
                            // 这个是每一个Item之间的 分割线 的高度，
                            int deviderHeight = 30;

                            height += count * deviderHeight;
                            ViewGroup.LayoutParams p = mListViewLiu.getLayoutParams();
                            p.height = height;
                            mListViewLiu.setLayoutParams(p);

                            // Hides the empty-list text once at least one post is present.
                            if (shareListBeansLiu.size() > 0 && tvNoDataLiu != null)
                            {
                                tvNoDataLiu.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                else
                {
                    // The placeholder appears only while the list is still empty. Its text comes
                    // from the result's message when a result object exists, and otherwise keeps
                    // its layout text.
                    if (share_type == 0)
                    {
                        if (shareListBeansLiu.size() == 0 && tvNoDataLiu != null)
                        {
                            if (result != null)
                            {
                                tvNoDataLiu.setText(result.getMsg());
                            }
                            tvNoDataLiu.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    private void loadTitleBar()
    {
        // titleBar is inherited from BaseActivity, and setHeaderBackGroud below styles its title
        // view and header background.
        titleBar = (CommonTitleBar) findViewById(R.id.view_titleber);

        titleBar.setwidget_Button(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                Tip.Vibrate((Activity) mContext, zhendongTime, false);
                // Same rule as onBackPressed: start MainActivity first only for an isJpush launch
                // while ConstData.IS_APP_RUNNING is false.
                if (isJpush)
                {
                    if (!ConstData.IS_APP_RUNNING)
                    {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
                else
                {
                    finish();
                }
            }
        });
        titleBar.setTitleText("个人资料");
        titleBar.showBackButton();
        titleBar.hideImageButton();
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
    }

    /**
     * super.onBackPressed is not called; finish closes the activity after the optional
     * MainActivity start.
     */
    @Override public void onBackPressed()
    {
        // 如果是推送服务过来的，就主界面来做为首界面。
        if (isJpush)
        {
            if (!ConstData.IS_APP_RUNNING)
            {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override protected void onResume()
    {
        super.onResume();

        // Redraws the rows from the current beans whenever the screen comes back to the
        // foreground.
        if (liuAdapter != null)
        {
            liuAdapter.notifyDataSetChanged();
        }
    }

    // 创建六味列表的适配器及其点击事件
    private void newAdapter()
    {
        // The adapter reads the same shareListBeansLiu instance, so changes to that list only show
        // after notifyDataSetChanged.
        liuAdapter = new TimeFlowMainNewAdapter(mContext, shareListBeansLiu,
                        new TimeFlowMainNewAdapter.TimeFlowItemNewListener()
                        {
                            @Override public void clickZan(int position)
                            {
                                // Passes the bean at that position, the mode 1 and the adapter to
                                // ZanService.
                                ZanService.zanService(mContext, shareListBeansLiu.get(position),
                                                1, liuAdapter, null, null);
                            }

                            @Override public void clickShare(int position)
                            {
                                // The share image is the first photo of the post, or an empty
                                // string when it has none.
                                String imageUrl = "";
                                if (shareListBeansLiu.get(position).getSharePhotosBeans() != null
                                                && shareListBeansLiu.get(position).getSharePhotosBeans().size() > 0)
                                {
                                    imageUrl = shareListBeansLiu.get(position).getSharePhotosBeans().get(0).getImg_url();
                                }

                                // The app id comes from the final_appid preferences, with 0 when
                                // nothing is stored.
                                int appid = getSharedPreferences("final_appid",
                                                Context.MODE_PRIVATE).getInt("appid", 0);

                                String shareContentUrl = "http://app.example/common/share.aspx"
                                                + "?app_id="
                                                + appid
                                                + "&id="
                                                + shareListBeansLiu.get(position).getShare_id();
                                // The share text is the post content with a fixed tag suffix, and
                                // it is passed twice to showShare.
                                String content = shareListBeansLiu.get(position).getContent()
                                                + " #发现一小时城市圈#这里值得推荐。";
                                // Without a map model, showShare gets the coordinates 0 and 0;
                                // otherwise the doubles are narrowed to float.
                                float x = 0;
                                float y = 0;
                                MapModel mapModel = BaseApplication.getInstance().getMapModel();
                                if (mapModel != null)
                                {
                                    x = (float) mapModel.getLongitude();
                                    y = (float) mapModel.getLatitude();
                                }
                                showShare(false, null, content, content, shareContentUrl, imageUrl, x, y);

                            }

                            @Override public void clickImageContent(int position)
                            {

                                // When the post has no photos, the viewer is still opened, with an
                                // empty list.
                                List<String> images = new ArrayList<String>();
                                if (shareListBeansLiu != null)
                                {
                                    // 得到大图路径集合
                                    ShareListBean shareListBean = shareListBeansLiu.get(position);
                                    if (shareListBean != null && shareListBean.getSharePhotosBeans() != null
                                                    && shareListBean.getSharePhotosBeans().size() != 0)
                                    {
                                        for (int i = 0; i < shareListBean.getSharePhotosBeans().size(); i++)
                                        {
                                            images.add(shareListBean.getSharePhotosBeans().get(i).getImg_url());
                                        }
                                    }
                                }

                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(mContext, ShowNewImagesActivity.class);
                                // 将分享的图片装到Intent里面去。
                                intent.putStringArrayListExtra("images", (ArrayList<String>) images);
                                intent.putExtra("index", 0);
                                startActivity(intent);

                            }

                            @Override public void clickHeaderImage(int position)
                            {
                                // Opens another instance of this activity for the post's author.
                                // The id goes as a String because onCreate parses a String extra.
                                ShareListBean shareListBean = shareListBeansLiu.get(position);

                                Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
                                intent.putExtra("user_id", shareListBean.getShareUserBean().getUser_id() + "");
                                intent.putExtra("diminutive", shareListBean.getShareUserBean().getUser_name() + "");
                                startActivity(intent);
                            }

                            @Override public void clickContent(int position)
                            {
                                Intent intent = new Intent(mContext, TimeFlowDetailsActivity.class);
                                intent.putExtra("shareListBean", shareListBeansLiu.get(position));
                                startActivity(intent);
                            }

                            @Override public void clickComment(int position)
                            {
                                Intent intent = new Intent(mContext, TimeFlowDeliverActivity.class);
                                // Opens the deliver screen with the status value 13 and the post's
                                // share id.
                                intent.putExtra("status", 13);
                                intent.putExtra("id", shareListBeansLiu.get(position).getShare_id());
                                startActivity(intent);
                            }

                            @Override public void clickLabel(ShareTagBean tagBean)
                            {
                                // 点击标签把标签id传关去
                                Intent intent = new Intent(mContext, TimeFlowMainActivity.class);
                                intent.putExtra("flag", 5);
                                intent.putExtra("channel_id", tagBean.getId());
                                intent.putExtra("label", tagBean.getName());
                                intent.putExtra("isDetailComing", true);
                                intent.putExtra("titleName", tagBean.getName());
                                startActivity(intent);
                            }
                        });
    }

    /**
     * Maps a status to a label: 1 selects is_add, 3 selects huxiang_add, and 0 selects no_add_man
     * or no_add_women by the user's sex. A null value, any other value, or 0 before the profile
     * loads leaves the text unchanged.
     */
    private void showAttentionStatus(Integer result)
    {
        if (result != null)
        {
            if (result == 1)
            {
                myAttention.setText(R.string.is_add);
            }
            else if (result == 3)
            {
                myAttention.setText(R.string.huxiang_add);
            }
            else if (result == 0)
            {
                if (userAccount != null)
                {
                    if (userAccount.getSex())
                    {
                        myAttention.setText(R.string.no_add_man);
                    }
                    else
                    {
                        myAttention.setText(R.string.no_add_women);
                    }
                }

            }
        }
    }

    /**
     * Callback for CommentDeliverIsTrueReceiver; a false value does nothing.
     */
    private class TempDeliverIsTrueR implements CommentDeliverIsTrueReceiver.DeliverInterface
    {
        @Override public void isTrue(boolean isTrue)
        {
            if (isTrue)
            {
                // The list is cleared first because the reload asks for page 1 again and
                // onPostExecute appends, so without clearing, the posts would appear twice.
                shareListBeansLiu.clear();
                loadUserShareData(0, liu_page_index);
                showLiuListView();
            }
        }
    }

    /**
     * Unregisters the receiver and cancels all three tasks so no callback updates this screen
     * after it is gone. The view references are dropped before super.onDestroy.
     */
    @Override protected void onDestroy()
    {
        if (isTrueReceiver != null)
        {
            unregisterReceiver(isTrueReceiver);
        }
        if (getUserInfoByDiminutive != null)
        {
            getUserInfoByDiminutive.cancel(true);
        }
        if (getUserInfoByUId != null)
        {
            getUserInfoByUId.cancel(true);
        }
        if (getUserShareList != null)
        {
            getUserShareList.cancel(true);
        }

        mListViewLiu = null;
        loadingLayout = null;
        tvUserName = null;
        tvNoDataLiu = null;
        mScrollViewExtend = null;
        super.onDestroy();
    }

    /**
     * 获取引导界面展示的次数。
     */
    public int getYinDaoCount()
    {
        // Returns 0 when the guide has never been counted.
        return getSharedPreferences("yindao_time_flow_user_sixin", Context.MODE_PRIVATE).
                        getInt("count", 0);

    }

    /**
     * 设置引导页面展示的次数
     *
     * @param count
     */
    public void setYinDaoCount(int count)
    {
        // Stores the visit count along with the app's version code. commit writes the change at
        // once, before findView returns.
        SharedPreferences preferences =
                        getSharedPreferences("yindao_time_flow_user_sixin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("count", count);
        int versionCode = SystemUtil.getVerCode(mContext);
        editor.putInt("vercode", versionCode);
        editor.commit();
    }

    /**
     * 获取用户资料，这个方法是通过用户名字来获取的。
     */
    class GetUserInfoByDiminutive extends AsyncTask<Void, Void, UserAccount>
    {
        /**
         * Fetches the profile by name, with the viewer's id from the application account. The
         * cancellation check comes after the network call, so a result that arrives after cancel
         * is dropped.
         */
        @Override protected UserAccount doInBackground(Void... params)
        {
            UserAccount userAccount =
                            UserService.v3_9_1getUserInfo(diminutive,
                                            BaseApplication.getInstance().getUserAccount().getuId());
            SystemUtil.log(TAG, "sadasdas" + userAccount.getuId());
            if (isCancelled())
            {
                return null;
            }

            return userAccount;
        }

        @Override protected void onPostExecute(UserAccount result)
        {
            if (!isCancelled())
            {
                // A null result leaves the header empty, and no post request starts from here.
                if (result != null)
                {
                    userAccount = result;
                    loaduser();
                }
            }
        }
    }

    /**
     * 获取用户资料，这个方法是通过用户ID来获取的。
     */
    class GetUserInfoByUId extends AsyncTask<Void, Void, UserAccount>
    {
        /**
         * Same as the name-based task, except that the request uses user_id.
         */
        @Override protected UserAccount doInBackground(Void... params)
        {
            UserAccount userAccount =
                            UserService.v3_getUserInfo(user_id,
                                            BaseApplication.getInstance().getUserAccount().getuId());
            SystemUtil.log(TAG, "sadasdas" + userAccount.getuId());
            if (isCancelled())
            {
                return null;
            }

            return userAccount;
        }

        @Override protected void onPostExecute(UserAccount result)
        {
            if (!isCancelled())
            {
                if (result != null)
                {
                    userAccount = result;
                    loaduser();
                }
            }
        }
    }

    /**
     * Opens the login screen with isMainComing set to true; this screen stays on the back stack
     * underneath.
     */
    private void startLogin()
    {
        Intent intent = new Intent(mContext, AuthLoginActivity.class);
        intent.putExtra("isMainComing", true);
        startActivity(intent);
    }
}
