/*
 * Shows the logged-in user's profile page: share, follow, fan and like counts, avatar, gender,
 * signature, message badge and score, plus entries that open other screens. onCreateView takes the
 * account cached in the application, binds the views, sets up the title bar, wires the click
 * handlers and fills the views from that account. Each onResume starts a background fetch by user
 * id; a non-null result is stored in the application, written out through the host activity and
 * painted with initUserViews again. Picking a city comes back through onActivityResult under
 * request code 1919, which updates the shared app id in ConstData and broadcasts it. onDestroyView
 * cancels the latest fetch.
 */
package com.evvitix.autocitytime.setting.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.BaseFragment;
import com.evvitix.autocitytime.ChangeCityActivity;
import com.evvitix.autocitytime.SettingFanKuiActivity;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.receiver.ShowMessageBroadcastReceiver;
import com.evvitix.autocitytime.common.receiver.UpdateTitleBarBgBroadcastReceiver;
import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.common.view.MyAlertDialog;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.activity.CollectActivity;
import com.evvitix.autocitytime.setting.activity.MessageCenterNewActivity;
import com.evvitix.autocitytime.setting.activity.SettingAbout;
import com.evvitix.autocitytime.setting.activity.SettingSystemNewActivity;
import com.evvitix.autocitytime.setting.activity.UserInfoUpdateActivity;
import com.evvitix.autocitytime.timeflow.activity.AddFriendActivity;
import com.evvitix.autocitytime.timeflow.activity.AttentionListActivity;
import com.evvitix.autocitytime.timeflow.activity.MyFansListActivity;
import com.evvitix.autocitytime.timeflow.activity.MyTimeFlowActivity;
import com.evvitix.citytest.R;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class UserCenterFragment extends BaseFragment {
	protected static final String TAG = "UserCenterFragment";
	private TextView txtTimeFlowNumber; // 时光流 数量
	private TextView txtFollowNumber;// 关注数量
	private TextView txtFenSiNumber; // 粉丝数量
	private TextView txtZanNumber; // 赞数量

	private LinearLayout llTimeflowNumber; // 时光流
	private LinearLayout llFollowNumbe; // 关注
	private LinearLayout llFenSiNumber; // 粉丝
	private LinearLayout llZanNumber; // 赞

	private TextView tvAddFriends; // 邀请好友
	private TextView tvChangerCity; // 切换城市
	private TextView tvSaoYiSao;
	private TextView tvXuanShang; // 悬赏
	private TextView tvShangCheng; // 积分商城
	private ImageView ivChagercityLine;
	private TextView tvAbout; // 关于
	private TextView tvYiJianFanKui; // 意见反馈
	private TextView tvShare; // 分享
	private LinearLayout llNotify; // 消息通知
	private TextView tvNotifyNumber; // 消息条数
	private ImageView ivFensNotify;// 粉丝通知
	private TextView tvHowJifen; // 如何获得积分

	private TextView tvCollect; // 我的收藏
	private Button btnLogout; // 注销

	private ImageView ivHeaderUrl;// 头像
	private ImageView ivHeaderBg; // 背景图
	private Button btnUpdateUserInfo; // 更新用户头像背景
	private TextView tvUserName; // 用户名
	private ImageView ivGender; // 性别
	private TextView txtSummary; // 签名

	private TextView tvJifen;

	/**
	 * Set in onCreateView only when the application holds an account with a non-zero uId, replaced
	 * by loadUserData and by each successful fetch, and set to null on logout; the click handlers
	 * read getuId from it at click time.
	 */
	private UserAccount userAccount = null;

	/**
	 * Holds the latest fetch so onDestroyView can cancel it; each loadUserData call overwrites it
	 * with a new task.
	 */
	private GetUserInfoThread getUserInfoThread;
	private BaseActivity baseActivity;

	private AsyncNewImageLoader mAsyncNewImageLoader;
	/**
	 * Holds at most one entry: the current avatar URL with every "small" removed, rebuilt each
	 * time initUserViews sees a non-blank avatar.
	 */
	List<String> headUrls = new ArrayList<String>();

	private CommonTitleBar titleBar;
	private ImageView red; // 小红点

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_center, container, false);
		baseActivity = (BaseActivity) getActivity();
		// An account whose uId is 0 counts as not logged in, so userAccount stays null and
		// initUserViews only hides the gender icon.
		if (BaseApplication.getInstance().getUserAccount() != null
				&& BaseApplication.getInstance().getUserAccount().getuId() != 0) {
			userAccount = BaseApplication.getInstance().getUserAccount();
		}
		if (mAsyncNewImageLoader == null) {
			mAsyncNewImageLoader = BaseApplication.getInstance()
					.getAsyncNewImageLoader();
		}
		// findView must run first, because loadTitleBar, init and initUserViews all use the fields
		// it fills.
		findView(view);
		loadTitleBar(view);
		init();
		// The callback is set on the receiver class itself, so each new view replaces the one set
		// before; it repaints the title bar through the host activity with this fragment's
		// titleBar views.
		UpdateTitleBarBgBroadcastReceiver.setIUpdateData(new UpdateTitleBarBgBroadcastReceiver.IUpdateTitleBarBG() {

			@Override
			public void updateTitleBarBG() {
				changeTitleBarBG(baseActivity, titleBar.getTitleView(),
						titleBar.getHead_bg());
			}
		});
		ShowMessageBroadcastReceiver receiver = new ShowMessageBroadcastReceiver();
		// The reload runs only while the fragment is resumed; a paused fragment needs no reload
		// here because onResume loads the data anyway.
		receiver.setIShowMessage2(new ShowMessageBroadcastReceiver.IShowMessage() {
			@Override
			public void showMessage() {
				if (isResumed()) {
					loadUserData();
				}
			}
		});
		initUserViews();
		return view;
	}

	private void init() {
		tvAddFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,
						AddFriendActivity.class);
				startActivity(intent);

			}
		});
		tvChangerCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,
						ChangeCityActivity.class);
				intent.putExtra("isStartMainActivity", false);
				intent.putExtra("isShowBack", true);
				// Request code 1919 is the one onActivityResult matches to apply the chosen city.
				startActivityForResult(intent, 1919);
			}
		});
		tvSaoYiSao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(baseActivity,
						CaptureActivity.class);
				startActivity(openCameraIntent);
			}
		});
		tvHowJifen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, SettingAbout.class);
				intent.putExtra("title", "如何获得积分");
				intent.putExtra("url", "http://app.vendor.example/common/jifen.aspx");
				startActivity(intent);
			}
		});
		tvXuanShang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, SettingAbout.class);
				intent.putExtra("title", "悬赏任务");
				// The page URL carries the current user id, the device IMEI, the app id, the token
				// and client_type=1, all read at click time.
				intent.putExtra("url",
						"https://app.vendor.example/common/mytask.aspx?user_id="
								+ userAccount.getuId() + "&imei="
								+ SystemUtil.getIMEI(baseActivity) + "&app_id="
								+ ConstData.APP_ID + "&token=" + ConstData.TOKEN
								+ "&client_type=1");
				startActivity(intent);
			}
		});
		tvShangCheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, SettingAbout.class);
				intent.putExtra("title", "积分商城");
				intent.putExtra(
						"url",
						"https://shop.vendor.example/PointsShop/PointList.html?user_id="
								+ userAccount.getuId() + "&app_id="
								+ ConstData.APP_ID);
				startActivity(intent);
			}
		});
		tvAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, SettingAbout.class);
				startActivity(intent);
			}
		});
		tvYiJianFanKui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,
						SettingFanKuiActivity.class);
				startActivity(intent);
			}
		});
		llNotify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,
						MessageCenterNewActivity.class);
				startActivity(intent);
			}
		});
		tvCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, CollectActivity.class);
				startActivity(intent);
			}
		});
		tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-zero APP_ID_FINAL wins and 0 falls back to APP_ID: with APP_ID_FINAL 0 and
				// APP_ID 12 the share uses 12, with APP_ID_FINAL 5 it uses 5 whatever APP_ID is.
				int appId = 0;
				if (ConstData.APP_ID_FINAL == 0) {
					appId = ConstData.APP_ID;
				} else {
					appId = ConstData.APP_ID_FINAL;
				}
				MapModel mapModel = BaseApplication.getInstance().getMapModel();
				// Without a map model the share goes out with 0, 0; otherwise the model's double
				// coordinates are narrowed to float.
				float longitude = 0;
				float latitude = 0;
				if (mapModel != null) {
					longitude = (float) mapModel.getLongitude();
					latitude = (float) mapModel.getLatitude();
				}
				// Both the share link and the QR-code image link embed appId; the QR target link
				// is percent-encoded as one query value so its own ?, & and = are not read as part
				// of the outer URL.
				baseActivity.showShare(false, null, ConstData.Share_Content,
						ConstData.Share_Content, ConstData.ShareUrl + "i/"
								+ appId + ".htm", "http://app.vendor.example/"
								+ "AutoQRCode/ewm.aspx?linkurl="
								+ "http%3a%2f%2fapp.vendor.example%2f"
								+ "ewm.htm%3fapp_id%3d" + appId + "%26type%3d2"
								+ "%26flag%3d2%26id%3d" + appId
								+ "%26size%3d800%26out%3d830", longitude,
						latitude);
			}
		});
		llTimeflowNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, MyTimeFlowActivity.class);
				// The same activity opens for the 赞 entry below; only this type extra differs, 0
				// here and 1 there.
				intent.putExtra("type", 0);
				intent.putExtra("user_id", userAccount.getuId());
				startActivity(intent);
			}
		});
		llFollowNumbe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, AttentionListActivity.class);
				intent.putExtra("uId", userAccount.getuId());
				startActivity(intent);
			}
		});
		llFenSiNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,
						MyFansListActivity.class);
				intent.putExtra("uId", userAccount.getuId());
				startActivity(intent);
			}
		});
		llZanNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, MyTimeFlowActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("user_id", userAccount.getuId());
				startActivity(intent);
			}
		});
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAlertDialog dialog = new MyAlertDialog(baseActivity,
						"注销后无法收到最新优惠、本地热点信息，是否退出？",
						new MyAlertDialog.IDialogAction() {
							@Override
							public void confirm() {
								// Each ShareSDK platform that still holds a valid authorization
								// has it removed; a null or empty list skips this step.
								if (BaseApplication.platforms != null && BaseApplication.platforms.size() > 0) {
									for (Platform platform : BaseApplication.platforms) {
										if (platform.isValid()) {
											platform.removeAccount();
										}
									}
								}
								// 清空本地用户信息
								userAccount = null;
								BaseApplication.getInstance().setUserAccount(
										null);
								baseActivity.clearUserInfo();
								// The empty alias drops this device's push alias for the user who
								// logged out.
								JPushInterface.setAliasAndTags(baseActivity,
										"", null);
								baseActivity.setAnonymous(false);
								Intent intent = new Intent(baseActivity,
										AuthLoginActivity.class);
								startActivity(intent);
								// The host activity is finished so that going back from the login
								// screen does not return to this signed-out page.
								baseActivity.finish();
								System.gc();
							}

							@Override
							public void cancel() {
							}
						});
				dialog.show();

			}
		});
		// The update-background button gets no action; tapping the avatar opens the profile edit
		// screen instead.
		btnUpdateUserInfo.setOnClickListener(null);
		ivHeaderUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,
						UserInfoUpdateActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initUserViews() {
		if (userAccount != null) {
			tvUserName.setText(userAccount.getDiminutive());
			// Each count is turned into a String first, because setText(int) would read the number
			// as a resource id.
			txtTimeFlowNumber.setText(userAccount.getShare() + "");
			txtFollowNumber.setText(userAccount.getAttention() + "");
			txtFenSiNumber.setText(userAccount.getFans() + "");
			txtZanNumber.setText(userAccount.getFavour() + "");
			// A signature made only of spaces counts as empty and hides the line.
			if (userAccount.getSign() != null
					&& !userAccount.getSign().trim().equals("")) {
				txtSummary.setText(userAccount.getSign());
				txtSummary.setVisibility(View.VISIBLE);
			} else {
				txtSummary.setVisibility(View.GONE);
			}
			if (userAccount.getAvatar() != null
					&& !userAccount.getAvatar().trim().equals("")) {
				SystemUtil.initImagesToRoundDefinition(baseActivity,
						userAccount.getAvatar(), ivHeaderUrl,
						mAsyncNewImageLoader, false, R.drawable.user_center_header_bg);
				if (headUrls != null) {
					headUrls.clear();
					String url = userAccount.getAvatar();
					if (!url.equals("")) {
						// Every "small" in the URL is removed, so "img/small/1.jpg" becomes
						// "img//1.jpg".
						url = url.replace("small", "");
					}
					headUrls.add(url);
				}
			}
			if (userAccount.getUser_bg() != null
					&& !userAccount.getUser_bg().trim().equals("")) {
			}
			// Sex is a nullable Boolean. True and false show an icon, and null hides it.
			if (userAccount.getSex() != null) {
				ivGender.setVisibility(View.VISIBLE);
				if (userAccount.getSex()) {
					ivGender.setImageResource(R.drawable.man);
				} else {
					ivGender.setImageResource(R.drawable.gril);
				}
			} else {
				ivGender.setVisibility(View.GONE);
			}
			if (userAccount.getUserMessage() != null) {
				// Any non-zero total is shown on the red_point background; 0 shows empty text on
				// the jianzui background. The fan dot below needs a count above 0.
				if (userAccount.getUserMessage().getAll() != 0) {
					tvNotifyNumber
							.setText(userAccount.getUserMessage().getAll() + "");
					tvNotifyNumber.setBackgroundResource(R.drawable.red_point);
				} else {
					tvNotifyNumber.setText("");
					tvNotifyNumber.setBackgroundResource(R.drawable.jianzui);
				}
				if (userAccount.getUserMessage().getFans() > 0) {
					ivFensNotify.setVisibility(View.VISIBLE);
				} else {
					ivFensNotify.setVisibility(View.GONE);
				}
			} else {
				tvNotifyNumber.setText("");
				tvNotifyNumber.setBackgroundResource(R.drawable.jianzui);
				ivFensNotify.setVisibility(View.GONE);
			}

			tvJifen.setText(userAccount.getScore() + "");
		} else {
			// With no account only the gender icon is hidden; names, counts and badges keep
			// whatever they already show.
			ivGender.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the page, so the counts and badge are fetched again each time it
		// is shown.
		loadUserData();
	}

	private void loadUserData() {
		// Nothing is fetched when no user is logged in, so the cached views stay as they are. A user
		// who logged in after the view was made is taken at once, before the fetch returns.
		if (SystemUtil.isUserLogin()) {
			userAccount = BaseApplication.getInstance().getUserAccount();
			// An AsyncTask can be executed only once, so each call makes a new one.
			getUserInfoThread = new GetUserInfoThread();
			getUserInfoThread.execute();
		}
	}

	private void findView(View view) {
		txtTimeFlowNumber = (TextView) view
				.findViewById(R.id.txt_user_center_timeflow_number);
		txtFollowNumber = (TextView) view
				.findViewById(R.id.txt_user_center_follow_number);
		txtFenSiNumber = (TextView) view
				.findViewById(R.id.txt_user_center_fensi_number);
		txtZanNumber = (TextView) view
				.findViewById(R.id.txt_user_center_zan_number);
		ivHeaderBg = (ImageView) view.findViewById(R.id.iv_user_center_userbg);
		ivHeaderUrl = (ImageView) view
				.findViewById(R.id.iv_user_center_headerImg);

		llTimeflowNumber = (LinearLayout) view
				.findViewById(R.id.ll_user_center_timeflow_number);
		llFollowNumbe = (LinearLayout) view
				.findViewById(R.id.ll_user_center_follow_number);
		llFenSiNumber = (LinearLayout) view
				.findViewById(R.id.ll_user_center_fensi_number);
		llZanNumber = (LinearLayout) view
				.findViewById(R.id.ll_user_center_zan_number);

		tvAddFriends = (TextView) view.findViewById(R.id.txt_user_center_yaoqing);
		tvChangerCity = (TextView) view
				.findViewById(R.id.txt_user_center_changercity);
		tvSaoYiSao = (TextView) view.findViewById(R.id.txt_user_center_saoyisao);
		tvXuanShang = (TextView) view.findViewById(R.id.txt_user_center_xuanshang);
		tvShangCheng = (TextView) view.findViewById(R.id.txt_user_center_shangcheng);
		tvAbout = (TextView) view.findViewById(R.id.txt_user_center_about);
		tvYiJianFanKui = (TextView) view.findViewById(R.id.txt_user_center_yijianfankui);
		tvShare = (TextView) view.findViewById(R.id.txt_user_center_share);
		tvCollect = (TextView) view.findViewById(R.id.txt_user_center_collect);
		btnLogout = (Button) view.findViewById(R.id.btn_user_center_logout);
		tvUserName = (TextView) view.findViewById(R.id.txt_user_center_user_name);
		ivGender = (ImageView) view.findViewById(R.id.iv_user_center_gender);
		txtSummary = (TextView) view.findViewById(R.id.txt_user_center_user_summary);
		btnUpdateUserInfo = (Button) view
				.findViewById(R.id.btn_user_center_update_bg);
		ivChagercityLine = (ImageView) view
				.findViewById(R.id.iv_user_center_chagercity_line);
		llNotify = (LinearLayout) view.findViewById(R.id.ll_user_center_notify);
		tvNotifyNumber = (TextView) view.findViewById(R.id.txt_user_center_notify_number);
		tvJifen = (TextView) view.findViewById(R.id.txt_user_center_user_jifen);
		tvHowJifen = (TextView) view.findViewById(R.id.txt_user_center_user_how_jifen);
		ivFensNotify = (ImageView) view.findViewById(R.id.little_red);
		// With isZongCityTime set, the change-city entry and its divider line are both hidden;
		// otherwise both are shown.
		if (ConstData.isZongCityTime) {
			ivChagercityLine.setVisibility(View.GONE);
			tvChangerCity.setVisibility(View.GONE);
		} else {
			ivChagercityLine.setVisibility(View.VISIBLE);
			tvChangerCity.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 1919 is handled and resultCode is not checked: null data or a missing or zero
		// cityAppId changes nothing.
		switch (requestCode) {
		case 1919:
			if (data != null) {
				int cityAppId = data.getIntExtra("cityAppId", 0);
				if (cityAppId != 0) {
					// Both ids take the chosen city, so later shares and page URLs use it, since
					// APP_ID_FINAL wins whenever it is non-zero.
					ConstData.APP_ID_FINAL = cityAppId;
					ConstData.APP_ID = cityAppId;
					baseActivity.setAppID(cityAppId);

					// The broadcast carries the new APP_ID and the current APP_NAME, which this
					// method leaves unchanged.
					Intent intent = new Intent();
					intent.setAction("com.evvitix.autocitytime.update");
					intent.putExtra("APP_ID", ConstData.APP_ID);
					intent.putExtra("APP_NAME", ConstData.APP_NAME);
					baseActivity.sendBroadcast(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	private void loadTitleBar(View view) {
		// The title bar hides its back button, its image button opens the system settings screen,
		// and the host activity paints its header.
		titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
		titleBar.setImageButtonBG(R.drawable.setting_manager_1);
		titleBar.hideBackButton();
		titleBar.setImageButtonOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,
						SettingSystemNewActivity.class);
				startActivity(intent);
			}
		});
		titleBar.setTitleText("我的");
		baseActivity.setHeaderBackGroud(titleBar.getTitleView(),titleBar.getHead_bg());
	}

	/**
	 * Fetches the account by the id held in the application when the task runs, not by the
	 * fragment's field; a uId of 0 gives a null result and no request is made.
	 */
	class GetUserInfoThread extends
			AsyncTask<Void, Void, UserAccount> {
		@Override
		protected UserAccount doInBackground(Void... params) {
			UserAccount result = null;
			if (isCancelled()) {
				result = null;
			} else {
				int uId = BaseApplication.getInstance().getUserAccount()
						.getuId();
				if (uId != 0) {
					// The same id is passed as both arguments, so the user asks for their own
					// profile.
					result = UserService.v3_getUserInfo(uId, uId);
				}
			}
			return result;

		}

		@Override
		protected void onPostExecute(UserAccount result) {
			if (!isCancelled()) {
				// A null result, from a failed fetch or uId 0, leaves the account and the views as
				// they were.
				if (result != null) {
					// The result becomes the application's account, is written out through the
					// host activity, then is read back so the fragment and the application share
					// one object.
					BaseApplication.getInstance().setUserAccount(result); // 成功后保存到全局变量
					baseActivity.writeUserInfo(BaseApplication.getInstance()
							.getUserAccount());
					userAccount = BaseApplication.getInstance().getUserAccount(); // 更新获取到的头像和背景图
					initUserViews();
				}
			}
		}

	}

	@Override
	public void onDestroyView() {
		// cancel(true) may interrupt a request still running; the field is null when no fetch was
		// ever started.
		if (getUserInfoThread != null)
			getUserInfoThread.cancel(true);
		super.onDestroyView();
	}
}
