/*
 * Shows the details of one preferential activity, chosen by the "activity_id" extra. onCreate
 * checks the extras, findViews binds the views and wires their click handlers, and init starts the
 * background load. LoadPreferentialDetailData fills the views and sets preferentialDetails, the
 * shared state that the click handlers check before they act. Collecting and uncollecting go
 * through addPreferentialInterest, which on success updates the shown collect count and the
 * account's like counter. When the "isJpush" extra is true, leaving by the title back button or
 * the back key also opens MainActivity.
 */
package com.evvitix.autocitytime.preferential.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.CommonCommentNewActivity;
import com.evvitix.autocitytime.CommonGraphicDetailsActivity;
import com.evvitix.autocitytime.MainActivity;
import com.evvitix.autocitytime.brand.activity.BrandDetailedActivity;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.PreferentialDetails;
import com.evvitix.autocitytime.common.service.PreferentialService;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonDetailUserDefinedAdsView;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.activity.SettingAbout;
import com.evvitix.citytest.R;

public class PreferentialDetailActivity extends BaseActivity {
	private CommonDetailUserDefinedAdsView definedAdsView;
	private Context mContext = this;
	private TextView txtShopName, txtNowPrice, txtAddressContent,txtPreferentialDetailTitle;
	private TextView btn_collectNumber, btn_comment_onNunber;
	private WebView webActiviyDetailContent;
	private ImageView imgPhone,imgShengxiaoka;// 电话图标
	private RelativeLayout imageTextLayout, rlSelectBusinessInfo,rlChat;
	private AsyncNewImageLoader mAsyncNewImageLoader;
	private PreferentialDetails preferentialDetails;
	/**
	 * Id of the activity shown, taken from the extras. It is used by the detail load, the comment
	 * screen intent and the share URL.
	 */
	private int activity_id;
	private CommonTitleBar titleBar;
	private LinearLayout loadingLayout;// 载入中布局
	private RelativeLayout rlShoucangLayout;// 标志收藏按钮
	private LoadPreferentialDetailData loadPreferentialDetailData;
	/**
	 * Holds only the most recent collect or uncollect task, so onDestroy can cancel it.
	 */
	private AsyncTask<Void, Void, ErrorInfo> interestTask;
	private ScrollView scrollView;
	private Button btnAttendPreferential; // 参加活动
	/**
	 * Stays false unless the extras carry "isJpush" as true.
	 */
	private boolean isJpush ;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_preferential_detail);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without an "activity_id" extra the activity finishes at once, with no views bound and no
		// load started.
		if (bundle != null
				&& bundle.containsKey("activity_id")) {
			if(bundle.containsKey("isJpush")){
				isJpush = bundle.getBoolean("isJpush");
			}
			// The extra must have been stored as an int; any other type makes this cast throw.
			activity_id = (Integer) bundle.get("activity_id");
			findViews();
			init();
		} else {
			finish();
		}
	}

	void findViews() {
		definedAdsView = (CommonDetailUserDefinedAdsView) findViewById(R.id.defined_AdsView);
		titleBar = (CommonTitleBar) findViewById(R.id.common_titlebar);
		txtShopName = (TextView) findViewById(R.id.preferential_detail_txt_shop_name);
		txtNowPrice = (TextView) findViewById(R.id.preferential_tv_txt_now_price);
		txtPreferentialDetailTitle =(TextView) findViewById(R.id.preferential_detail_title);
		rlShoucangLayout = (RelativeLayout) findViewById(R.id.pre_detail_rl_shoucang);
		btn_collectNumber = (TextView) findViewById(R.id.preferential_btn_collectNumber);
		btn_comment_onNunber = (TextView) findViewById(R.id.preferential_btn_comment_onNunber);
		txtAddressContent = (TextView) findViewById(R.id.preferential_detail_txt_place_content);
		webActiviyDetailContent = (WebView) findViewById(R.id.preferential_detail_txt_preferential_detail_content);
		imageTextLayout = (RelativeLayout) findViewById(R.id.rl_product_detail_image_textInfo);
		rlSelectBusinessInfo = (RelativeLayout) findViewById(R.id.product_detail_rl_select_businessInfo);
		loadingLayout = (LinearLayout) findViewById(R.id.linner_common_loading);
		imgPhone = (ImageView) findViewById(R.id.preferential_detail_img_phone);
		imgShengxiaoka =(ImageView)findViewById(R.id.preferential_detail_img_shengxiaoka);
		rlChat = (RelativeLayout) findViewById(R.id.rl_predetail_layout_chat);
		scrollView = (ScrollView) findViewById(R.id.sv_preferential_detail);
		btnAttendPreferential = (Button) findViewById(R.id.btn_attend_preferential);
		setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
		rlChat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PreferentialDetailActivity.this, CommonCommentNewActivity.class);
				intent.putExtra("type", "preferential");
				intent.putExtra("inforId", activity_id);
				// Request code 201 pairs with the branch in onActivityResult that adds the
				// returned "deliverNumber" to the shown comment count.
				startActivityForResult(intent, 201);
			}
		});
		
		rlSelectBusinessInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until the detail load has succeeded and set preferentialDetails.
				if (preferentialDetails != null) {
					Intent intent = new Intent(mContext,
							BrandDetailedActivity.class);
					intent.putExtra("brandId",
							preferentialDetails.getStarID());
					startActivity(intent);
				}
			}
		});

		imageTextLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (preferentialDetails != null) {
					Intent intent = new Intent(
							PreferentialDetailActivity.this,
							CommonGraphicDetailsActivity.class);
					intent.putExtra(
							"product_id",
							preferentialDetails.getAid());
					intent.putExtra("typeId",
							"Preferential");
					startActivity(intent);
				}
			}
		});
		
		
		rlShoucangLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A guest is only sent to the login screen; the collect request is not retried
				// afterwards, so the user must tap again.
				if (!SystemUtil.isUserLogin()) {
					Intent intent = new Intent(mContext,
							AuthLoginActivity.class);
					intent.putExtra("isMainComing", true);
					startActivity(intent);
				}else{
					// Not yet joined sends an add, joined sends a delete; nothing is sent before the
					// details have loaded.
					if(preferentialDetails != null && !preferentialDetails.getIsJoin()){
						addPreferentialInterest(false);
					}else if(preferentialDetails != null){
						addPreferentialInterest(true);
					}
				}
			}
		});
		
		btnAttendPreferential.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!SystemUtil.isUserLogin()) {
					Intent intent = new Intent(mContext, AuthLoginActivity.class);
					intent.putExtra("isMainComing", true);
					startActivity(intent);
				} else {
					int uid = BaseApplication.getInstance().getUserAccount().getuId();
					// The apply page query carries the app id, the activity's aid, the device
					// IMEI, the user id and client_type=1. It is opened in SettingAbout with a
					// fixed title.
					String url = "https://apply.example/SmsManage/activity_apply.aspx?app_id="+ConstData.APP_ID+
							"&id="+preferentialDetails.getAid()+"&imei="+SystemUtil.getIMEI(mContext)
							+"&user_id="+uid+"&client_type=1";
					Intent attendPreferential = new Intent(mContext, SettingAbout.class);
					attendPreferential.putExtra("title", "参加活动");
					attendPreferential.putExtra("url", url);
					startActivity(attendPreferential);
				}
			}
		});
		
	}
	// 关注
	private void addPreferentialInterest(final boolean isShouCang) {
		// A new task is created on every tap and replaces the previous reference, so onDestroy can
		// cancel only the latest one.
		interestTask = new AsyncTask<Void, Void, ErrorInfo>() {

			@Override
			protected ErrorInfo doInBackground(Void... params) {
				ErrorInfo err;
				if(!isShouCang){
					 err = PreferentialService.addPreferentialInterest(preferentialDetails
							.getAid(), BaseApplication.getInstance()
							.getUserAccount().getuId());
				}else{
					 err = PreferentialService.delPreferentialInterest(preferentialDetails
							.getAid(), BaseApplication.getInstance()
							.getUserAccount().getuId());
				}
				return err;
			}

			@Override
			protected void onPostExecute(ErrorInfo result) {
				// A null result shows nothing, and the join flag and counts stay as they were.
				if (result != null) {
					if (result.isTrue()) {
						if(!isShouCang){
							SystemUtil.showToast(mContext, "收藏成功");
							preferentialDetails.setIsJoin(true);
							// The new count comes from the displayed text, not from the model. For
							// example, "12" becomes "13". This relies on the text being a plain
							// integer, which the detail load sets from getInterestCount.
							int number = Integer.parseInt(btn_collectNumber.getText().toString());
							btn_collectNumber.setText("" + (number + 1));
							// 用户对象中也要相应更新
							BaseApplication.getInstance().getUserAccount().setLikePreferential(BaseApplication.getInstance().getUserAccount().getLikePreferential() +1);
							writeUserInfo(BaseApplication.getInstance().getUserAccount());
						}else{
							SystemUtil.showToast(mContext, "取消收藏");
							preferentialDetails.setIsJoin(false);
							int number = Integer.parseInt(btn_collectNumber.getText().toString());
							btn_collectNumber.setText("" + (number - 1));
							BaseApplication.getInstance().getUserAccount().setLikePreferential(BaseApplication.getInstance().getUserAccount().getLikePreferential() -1);
							writeUserInfo(BaseApplication.getInstance().getUserAccount());
						}
					} else{
						// The server's error message is shown only while an account is present.
						if (BaseApplication.getInstance().getUserAccount() != null) {
							SystemUtil.showToast(mContext, result.getErrMessage());
						}
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 101 with a logged-in account (uid not 0), it adds the interest directly in
		// this callback if the activity is not yet joined. On success it raises the shown count
		// and the account counter by one.
		if(requestCode == 101){
			if(BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserAccount().getuId() != 0){
				if(preferentialDetails != null && !preferentialDetails.getIsJoin()){
					ErrorInfo err = PreferentialService.addPreferentialInterest(
							preferentialDetails.getAid(), BaseApplication
									.getInstance().getUserAccount().getuId());
					if (err.isTrue()) {
						SystemUtil.showToast(mContext, "收藏成功");
						preferentialDetails.setIsJoin(true);
						int number = Integer.parseInt(btn_collectNumber
								.getText().toString());
						btn_collectNumber.setText("" + (number + 1));
						// 用户对象中也要相应更新
						BaseApplication
								.getInstance()
								.getUserAccount()
								.setLikePreferential(
										BaseApplication.getInstance()
												.getUserAccount()
												.getLikePreferential() + 1);
					} else {
						if (BaseApplication.getInstance().getUserAccount() != null) {
							SystemUtil.showToast(mContext, err.getErrMessage());
						}
					}
				}else{SystemUtil.showToast(mContext, "已收藏");}
			}
		}
		else if(requestCode == 201){
			// A null intent means the comment screen returned no data, so the comment count is
			// left unchanged.
			if(data != null){
				boolean isDianPingOK = data.getBooleanExtra("isDianPingOK", false);
				int deliverNumber = data.getIntExtra("deliverNumber",0);
				// deliverNumber defaults to 0 when absent. For example, a shown "5" with
				// deliverNumber 2 becomes "7".
				if(isDianPingOK){
					int number = Integer.parseInt(btn_comment_onNunber.getText().toString());
					btn_comment_onNunber.setText("" + (number + deliverNumber));
				}
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		txtShopName = null;
		txtNowPrice = null;
		txtAddressContent = null;
		txtPreferentialDetailTitle =null;
		btn_collectNumber = null;
		btn_comment_onNunber = null;
		webActiviyDetailContent = null;
		imgPhone = null;
		imgShengxiaoka = null;
		imageTextLayout = null;
		rlSelectBusinessInfo = null;
		preferentialDetails = null;
		definedAdsView = null;
		loadingLayout = null;
		rlChat = null;
		rlShoucangLayout = null;
		scrollView = null;
		// The view fields above are already null, so the load is cancelled. Once a task is
		// cancelled, AsyncTask calls onCancelled instead of onPostExecute, which keeps the nulled
		// views from being used.
		if(loadPreferentialDetailData != null){
			loadPreferentialDetailData.cancel(true);
		}
		if(interestTask != null){
			// cancel(false) lets a request that is already running finish, but its onPostExecute,
			// which updates the views and the account, is skipped.
			interestTask.cancel(false);
		}
		if (webActiviyDetailContent != null) {
			webActiviyDetailContent = null;
		}
		super.onDestroy();
	}

	void init() {
		mAsyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();
		titleBar.setBackButtonClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opened from a push: finishing alone would leave no screen beneath, so
				// MainActivity is started after finish.
				if(isJpush){
					finish();
					Intent intent = new Intent(PreferentialDetailActivity.this, MainActivity.class);
					startActivity(intent);
				}else{
					finish();
				}
			}
		});
		titleBar.setImageButtonOnclick(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (preferentialDetails != null) {
					int userId = 0;
					if(BaseApplication.getInstance().getUserAccount() != null ){
						userId = BaseApplication.getInstance().getUserAccount().getuId();
					}
					String imgUrl = "";
					if (preferentialDetails.getImgUrl() != null && preferentialDetails.getImgUrl().size() > 0) {
						imgUrl = preferentialDetails.getImgUrl().get(0).getDescribes();
					}
					// The three placeholders are filled with the app id, the user id and the
					// activity id. For example, with APP_ID_FINAL 0, APP_ID 7, a guest (userId 0)
					// and activity 42, the URL ends in "7-0-42-1-android.htm".
					String url = ConstData.ShareUrl + "%1$s-%2$s-%3$s-1-android.htm";
					// APP_ID_FINAL takes precedence whenever it is non-zero; otherwise APP_ID is
					// used.
					url = String.format(url, ConstData.APP_ID_FINAL == 0?ConstData.APP_ID:ConstData.APP_ID_FINAL, userId, activity_id);
					String content = "#" + preferentialDetails.getName() + "#，分享自@城市时光app 。城市时光，为活动而生。";
					// The coordinates stay 0 when the application has no MapModel.
					float mapX = 0;
					float mapY = 0;
					MapModel mapModel = BaseApplication.getInstance().getMapModel();
					if (mapModel != null) {
						mapX = (float) mapModel.getLongitude();
						mapY = (float) mapModel.getLatitude();
					}
					
					share_type = 1;
					info_id = activity_id;
					
					showShare(false, null, preferentialDetails.getName(), content, url, imgUrl, mapX, mapY);
				}
			}
		});
		titleBar.setTitleText(R.string.preferential_tial);
		// When offline, only a toast is shown. The loading layout stays visible and every handler
		// that checks preferentialDetails stays inert.
		if (SystemUtil.isConnectInternet(this)) {
			loadPreferentialDetailData = new LoadPreferentialDetailData();
			loadPreferentialDetailData.execute();
		} else {
			SystemUtil.showToast(this, getString(R.string.nowork_unusual));
		}
		scrollView.scrollTo(0, 0);
	}


	/**
	 * 获取优惠详情
	 */
	class LoadPreferentialDetailData extends
			AsyncTask<Void, Void, PreferentialDetails> {

		@Override
		protected PreferentialDetails doInBackground(Void... params) {
			PreferentialDetails detial = null;
			try {
				// Returns early if the task was cancelled before the fetch started.
				if (isCancelled()) {
					return null;
				}
				// A guest fetches with uid 0.
				int uid = 0;
				if(BaseApplication.getInstance().getUserAccount() != null) {
					uid = BaseApplication.getInstance().getUserAccount().getuId();
				}
				detial = PreferentialService.getPreferentialDetails(activity_id,uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return detial;
		}

		@Override
		protected void onPostExecute(final PreferentialDetails result) {
			if (!isCancelled()) {
				if (result != null) {
					// preferentialDetails is set only here, so the click handlers that check it do
					// nothing until the load succeeds.
					preferentialDetails = result;
					txtShopName.setText(result.getName());
					// Price mapping: -1 or below shows an on-site charge, 0 shows free, and any
					// other value shows the amount after a yuan sign. For example, 25 shows "￥25".
					if(result.getDutch()<=-1){
						txtNowPrice.setText("现场消费");
					}else if(result.getDutch()==0){
						txtNowPrice.setText("免费");
					}else{
						txtNowPrice.setText("￥"+result.getDutch());
					}
					btn_collectNumber.setText("" + result.getInterestCount());
					btn_comment_onNunber.setText("" + result.getTalkCount());
					txtAddressContent.setText("" + result.getAddress());
					String url = result.getNotice();
					SystemUtil.setWebviewData(mContext,webActiviyDetailContent, url,
							null);
					webActiviyDetailContent.getSettings().setSupportZoom(false);
					webActiviyDetailContent.getSettings().setBuiltInZoomControls(false);
					webActiviyDetailContent.getSettings().setUseWideViewPort(false);
					txtPreferentialDetailTitle.setText(result.getShopName());
					// The zodiac card gets a click target and an image only when the details
					// include one; otherwise the image is hidden.
					if(result.getZodiac() != null){
						imgShengxiaoka.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(PreferentialDetailActivity.this,SettingAbout.class);
								intent.putExtra("title", result.getZodiac().getTitle());
								intent.putExtra("url", result.getZodiac().getUrl());
								startActivity(intent);
							}
						});
						SystemUtil.initImages(PreferentialDetailActivity.this, result.getZodiac().getImgUrl(),imgShengxiaoka,
								mAsyncNewImageLoader, false,R.drawable.default_activity,false,null);
					}else{
						imgShengxiaoka.setVisibility(View.GONE);
					}
					imgPhone.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Dials the number carried by the loaded details.
							SystemUtil.call(PreferentialDetailActivity.this, result.getNumber());
						}
					});
					txtAddressContent.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					
					// The image pager is set up only when there is at least one image URL;
					// otherwise it keeps its layout default.
					if(result.getImgUrl() != null && result.getImgUrl().size() != 0){
						definedAdsView.setImgs(R.drawable.page_select_h,R.drawable.page_def_n);
						definedAdsView.setAdvertisements(result.getImgUrl());
						definedAdsView.setOnPageChangeListener();
						definedAdsView.notifyDataSetChanged(result.getImgUrl());
					}
					// 报名按钮
					if(preferentialDetails.getApplyStatus() == -1){
						btnAttendPreferential.setVisibility(View.GONE);
					}else if(preferentialDetails.getApplyStatus() == 0){
						btnAttendPreferential.setVisibility(View.VISIBLE);
						btnAttendPreferential.setText("活动报名");
					}else if(preferentialDetails.getApplyStatus() == 1){
						btnAttendPreferential.setVisibility(View.VISIBLE);
						btnAttendPreferential.setText("已报名");
					}else{
						btnAttendPreferential.setVisibility(View.GONE);
					}
					// The loading layout is hidden only after a successful load, so it covers the
					// page until the views are filled.
					if (loadingLayout != null&& loadingLayout.getVisibility() == View.VISIBLE) {
						loadingLayout.setVisibility(View.GONE);
					}
				} else {
					// A null result finishes the screen and shows a network error toast instead of
					// leaving it half filled.
					finish();
					SystemUtil.showToast(mContext, "网络异常!!");
				}
			}
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the title back button, including the push case. super.onKeyDown
		// still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isJpush){
				finish();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	


}
