/*
 * Shows one share post: its location, tags, text with @mentions and smileys, the first photo, like
 * and comment counts, and a paged list of comments. onCreate takes either a ready ShareListBean or
 * a share_id from the intent extras. With a bean it calls init() directly; with an id,
 * loadShareDetailsData() fetches the details in the background and then calls init(). init() fills
 * the views and starts loadCommentData(), which fills shareCommentBeans, the list the adapter
 * shows, guided by page_index and isClearComment. One popup menu serves both the "more" button
 * (type 35) and comment taps (type 36), and a broadcast receiver reloads the comments after one is
 * posted.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.ShowNewImagesActivity;
import com.evvitix.autocitytime.brand.activity.BrandDetailedActivity;
import com.evvitix.autocitytime.common.biaoqing.SmileyParser;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.ShareCommentBean;
import com.evvitix.autocitytime.common.model.ShareDetailsBean;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.model.SharePhotosBean;
import com.evvitix.autocitytime.common.model.ShareTagBean;
import com.evvitix.autocitytime.common.receiver.CommentDeliverIsTrueReceiver;
import com.evvitix.autocitytime.common.service.TimeFlowService;
import com.evvitix.autocitytime.common.service.ZanService;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.NoLineClickSpan;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonPullToRefreshListView;
import com.evvitix.autocitytime.common.view.CommonPullToRefreshListViewByScrollView;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.common.view.FixGridLayout;
import com.evvitix.autocitytime.common.view.ScrollViewExtend;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.timeflow.adapter.TimeFlowDetailsAdapter;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 时光圈详情
 */
public class TimeFlowDetailsActivity extends BaseActivity implements
		CommonPullToRefreshListView.OnRefreshLoadingMoreListener,
		OnItemClickListener,
		TimeFlowDetailsAdapter.TimeFlowDetailsListener {

	protected static final String TAG = "TimeFlowDetailsActivity";

	/**
	 * Comment list nested inside mScrollViewExtend. After each successful load its height is set
	 * from its children.
	 */
	private CommonPullToRefreshListViewByScrollView mListView;

	private TimeFlowDetailsAdapter adapter;

	private AsyncNewImageLoader asyncNewImageLoader;

	private FrameLayout loadingLayout;

	private TextView tvTitle, tvCreatetime, tvContent, tvZan, tvComment,
			tvAddress;

	/**
	 * Built in onActivityResult from the comment screen's result. Shown by the handler's message
	 * 1656 and by onResume.
	 */
	private ErrorInfo errorInfo;
	private boolean isJiFenDialogPending = false;

	/**
	 * The comment last tapped in the list. The popup's reply, copy and report (type 36) actions
	 * and deleteComment() all read it, so it must be set before the popup is used for a comment.
	 */
	private ShareCommentBean shareCommentBean;

	private ImageView ivNoComment;

	/**
	 * Created once in showPopMenu() and reused; only its content view is replaced. deleteShare()
	 * sets it to null after dismissing it.
	 */
	private PopupWindow popupWindow;
	private View mainView;
	/**
	 * Except btnMore, these are re-bound to a freshly inflated popup on every showPopMenu() call.
	 * A reference is only valid for the latest popup, which is why callers set visibilities after
	 * calling it.
	 */
	private Button btnCopy, btnReport, btnReply, btnCancel, btnDelete, btnMore;

	private View delete_top_spacing, report_spacing, copy_top_spacing;

	/**
	 * The share being shown, taken from the extras or built from the fetched details. init(), the
	 * click handlers and the comment loads all dereference it, so none of them may run before it
	 * is set.
	 */
	private ShareListBean shareListBean;

	/**
	 * The same list instance is handed to the adapter and is only changed in place (clear/addAll).
	 * That keeps notifyDataSetChanged() in step with what is shown.
	 */
	private List<ShareCommentBean> shareCommentBeans;

	private ScrollViewExtend mScrollViewExtend;

	private Context mContext;

	/**
	 * Display width minus 20 pixels. It is used as the width of the photo.
	 */
	private int screenWidth;

	/**
	 * Created in init(). It receives progress messages from the image loader and message 1656 from
	 * onActivityResult. It is null until init() has run.
	 */
	private Handler handler;

	private Button btnZan;
	private Button btnComment;
	private Button btnShare;
	private FixGridLayout fixGridLayout;

	/**
	 * Read from the extras. A value of 0 closes the screen. It is only used to fetch the details.
	 */
	private int share_id;

	/**
	 * Records which extra decided how data is loaded. NO means neither extra was present, so
	 * nothing is loaded.
	 */
	LoadType loadType;

	enum LoadType {
		SHARE_ID, SHARELISTBEAN, NO
	}

	/**
	 * Set by init() so the first non-empty result completes the refresh state and scrolls back to
	 * the top, rather than completing a load-more.
	 */
	private boolean isFristLoadComment;// 是否是第一次加载评论

	/**
	 * Comment page to fetch, 1-based. onLoadMore() raises it; reloads set it back to 1.
	 */
	private int page_index = 1;
	/**
	 * 35 when the popup was opened for the share and 36 when opened for a comment. The report
	 * screen gets this as "type", together with the matching id.
	 */
	private int type;

	private boolean isDeleteComment; // 是否要删除评论

	private TextView text;
	private ProgressBar progessbar;
	private CommonTitleBar titleBar;

	private SmileyParser mParser;

	/**
	 * Makes the next non-empty comment result replace the list instead of being appended to it. It
	 * is reset once used.
	 */
	private boolean isClearComment = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_flow_details);
		mContext = this;
		mParser = SmileyParser.getInstance(mContext);

		// Without extras there is nothing to show, so the screen closes. The else branch keeps the
		// rest of setup from running.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
		} else {
			// 先去获取ShareListBean,如果没有就取id
			loadType = LoadType.NO;
			// A share_id of 0 closes the screen and returns before the receiver is registered.
			// onDestroy's null check covers that path.
			if (bundle.containsKey("share_id")) {
				share_id = bundle.getInt("share_id");
				if (share_id == 0) {
					this.finish();
					return;
				} else {
					loadType = LoadType.SHARE_ID;
				}
			}

			// Checked after share_id, so when both extras are present the bean wins and no fetch
			// happens.
			if (bundle.containsKey("shareListBean")) {
				shareListBean = (ShareListBean) bundle.get("shareListBean");
				if (shareListBean == null) {
					this.finish();
					return;
				} else {
					loadType = LoadType.SHARELISTBEAN;
				}
			}

			// The 20 pixels are taken off the display width before the photo is sized from it.
			screenWidth = getWindowManager().getDefaultDisplay().getWidth() - 20;
			asyncNewImageLoader = BaseApplication.getInstance()
					.getAsyncNewImageLoader();

			// The title bar and views are looked up before either loading path, because init() and
			// the async result both write into them.
			loadTitleBar();

			findView();

			if (loadType == LoadType.SHARELISTBEAN) {
				init();
			} else if (loadType == LoadType.SHARE_ID) {
				loadShareDetailsData();
			}

			// Reached on every path that did not finish early, and paired with unregisterReceiver
			// in onDestroy.
			registerBoradcastReceiver();
		}
	}

	/**
	 * Listens for "com.evvitix.intent.action.deliver", the same action deleteShare() broadcasts.
	 * The receiver wraps a TempDeliverIsTrueR callback.
	 */
	private void registerBoradcastReceiver() {

		isTrueReceiver = new CommentDeliverIsTrueReceiver(
				new TempDeliverIsTrueR());
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.evvitix.intent.action.deliver");
		registerReceiver(isTrueReceiver, myIntentFilter);
	}

	private CommentDeliverIsTrueReceiver isTrueReceiver;

	protected void onDestroy() {
		// The receiver is null when onCreate returned early, and unregistering a receiver that was
		// never registered would throw.
		if (isTrueReceiver != null) {
			unregisterReceiver(isTrueReceiver);
		}
		super.onDestroy();
	}

	private class TempDeliverIsTrueR implements
			CommentDeliverIsTrueReceiver.DeliverInterface {

		@Override
		public void isTrue(boolean deliverSuccess) {

			// Bumps the shown count locally, then reloads from page 1. isClearComment makes the
			// next non-empty result replace the list instead of appending to it. Before the share
			// is loaded there is nothing to update; init() shows the fresh count.
			if (deliverSuccess && shareListBean != null) {
				shareListBean
						.setComment_count(shareListBean.getComment_count() + 1);
				tvComment.setText("  " + shareListBean.getComment_count());

				page_index = 1;
				isClearComment = true;

				loadCommentData();

			}

		}
	}

	/**
	 * Needs shareListBean to be non-null. It is called once, either from onCreate or after the
	 * details are fetched.
	 */
	private void init() {

		handler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case AsyncNewImageLoader.MSG_START:
					progessbar.setVisibility(View.VISIBLE);
					text.setVisibility(View.VISIBLE);
					break;

				case AsyncNewImageLoader.MSG_FINISH:
					progessbar.setVisibility(View.GONE);
					text.setVisibility(View.GONE);

					break;

				// The reported length is capped at 100 so the bar and the percent label never pass
				// full.
				case AsyncNewImageLoader.MSG_PROGRESS:
					Bundle b = msg.getData();
					int length = b.getInt("length");
					if (length > 100) {
						length = 100;
					}
					progessbar.setProgress(length);

					text.setText(length + "%");

					break;
				// Posted by onActivityResult after the comment screen returns. It shows the points
				// dialog built from errorInfo.
				case 1656:

					showJiFenDialog(errorInfo);

					SystemUtil.log(TAG, "score" + errorInfo.Score + "====="
							+ "message" + errorInfo.getErrMessage());

					break;
				default:
					break;

				}
			}
		};

		// 圈里面的标签
		if (shareListBean != null && shareListBean.getShareTagBeans() != null) {
			// Each tag becomes a button that opens TimeFlowMainActivity with flag 5, filtered by
			// that tag's id and titled with its name.
			for (int i = 0; i < shareListBean.getShareTagBeans().size(); i++) {
				final ShareTagBean shareTagBean = shareListBean
						.getShareTagBeans().get(i);
				Button button = new Button(this);
				button.setText(shareTagBean.getName());
				button.setTextSize(14);
				button.setTextColor(Color.BLACK);
				button.setBackgroundResource(R.drawable.btn_deliver_label_selected);
				button.setSelected(false);
				// The button was just set to unselected, so this branch always runs. Every tag
				// therefore ends up with the label_h background, white text and the selected
				// state.
				if (!button.isSelected()) {
					button.setBackgroundResource(R.drawable.label_h);
					button.setTextColor(Color.WHITE);
					button.setSelected(true);
				}

				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext,
								TimeFlowMainActivity.class);
						intent.putExtra("flag", 5);
						intent.putExtra("channel_id", shareTagBean.getId());
						intent.putExtra("label", shareTagBean.getName());
						intent.putExtra("isDetailComing", true);
						intent.putExtra("titleName", shareTagBean.getName());
						startActivity(intent);

					}
				});

				fixGridLayout.addView(button);
			}
		}

		// 地点名称
		if (tvTitle != null) {
			// The title shows the location name. The same view is tvAddress, so tapping it can
			// open the shop page.
			tvTitle.setText(shareListBean.getShareLocationBean().getName());
		}

		tvCreatetime.setText(shareListBean.getCreatetime());

		String temp = shareListBean.getContent();
		// When the content has @mentions, it is rebuilt piece by piece. Pieces found in atlist
		// become clickable user links through setSpan(), and all other pieces get smiley spans.
		// They are appended in order, so the text reads as it was written.
		atlist = SystemUtil.getAT(temp);

		if (atlist.size() > 0) {
			spanlist = SystemUtil.getSpan(temp, atlist);
			for (int i = 0; i < spanlist.size(); i++) {

				if (atlist.contains(spanlist.get(i))) {
					tvContent.append(setSpan(spanlist.get(i)));

				} else {
					tvContent.append(mParser.addSmileySpans(spanlist.get(i)));

				}
			}

		} else { 

			  tvContent.setText(mParser.addSmileySpans(shareListBean.getContent()));
		}

		// Without LinkMovementMethod, taps on the @mention spans would not reach their onClick.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		tvZan.setText("  " + shareListBean.getFavour_count());
		tvComment.setText("  " + shareListBean.getComment_count());

		renovateBtnZan();

		if (shareListBean.getSharePhotosBeans() != null
				&& shareListBean.getSharePhotosBeans().size() > 0) {

			final SharePhotosBean sharePhotosBean = shareListBean
					.getSharePhotosBeans().get(0);

			// Only the first photo is shown. Height keeps the photo's aspect ratio, with the
			// multiplication done first in integers: 700 wide for a 1000x750 photo gives
			// 700*750/1000 = 525. A photo without a width is shown square.
			int imageWidht = screenWidth;
			int imageHeight = sharePhotosBean.getWidth() > 0 ? imageWidht
					* sharePhotosBean.getHeight() / sharePhotosBean.getWidth()
					: imageWidht;

			ImageView imageView = new ImageView(mContext);
			// The view gets a fixed width and height before loading, so the layout keeps its space
			// while the image is still downloading.
			imageView.setLayoutParams(new LayoutParams(imageWidht, imageHeight));

			// The handler is passed so the loader's start, progress and finish messages drive the
			// progress bar and percent label.
			SystemUtil.initImagesDefinition(mContext,
					sharePhotosBean.getImg_url(), imageView,
					getAsyncImageLoader(), false, handler, false, null);

			((LinearLayout) findViewById(R.id.ll_time_flow_detail_images))
					.addView(imageView);

			// Opens the image viewer with a one-item list at index 0. NEW_TASK is set because the
			// activity is started through mContext.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					List<String> images = new ArrayList<String>();
					images.add(sharePhotosBean.getImg_url());

					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(mContext, ShowNewImagesActivity.class);
					intent.putStringArrayListExtra("images",
							(ArrayList<String>) images);
					intent.putExtra("index", 0);
					mContext.startActivity(intent);

				}
			});
		}

		// loadCommentData() only runs its result on the main thread after init() returns. So the
		// list and adapter created below already exist when onPostExecute uses them.
		isFristLoadComment = true;
		loadCommentData();

		if (shareCommentBeans == null) {
			shareCommentBeans = new ArrayList<ShareCommentBean>();
		}

		adapter = new TimeFlowDetailsAdapter(mContext, shareCommentBeans, this);
		mListView.setAdapter(adapter);

		mScrollViewExtend.smoothScrollTo(0, 0);

		// The list is empty at this point, so the no-comment image shows until the first page
		// arrives.
		if (shareCommentBeans == null || shareCommentBeans.size() == 0) {
			ivNoComment.setVisibility(View.VISIBLE);
		} else {
			ivNoComment.setVisibility(View.GONE);
		}

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A header with the author's avatar and name goes into the title bar. Tapping it opens
		// that user's page with their id, name and avatar.
		View headView = inflater.inflate(
				R.layout.time_flow_details_headerimg, null);
		headView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TimeFlowUserActivity.class);

				intent.putExtra("user_id", ""
						+ shareListBean.getShareUserBean().getUser_id());
				intent.putExtra("titleName", shareListBean.getShareUserBean()
						.getUser_name());
				intent.putExtra("diminutive", shareListBean.getShareUserBean()
						.getUser_name());
				intent.putExtra("headerImg", shareListBean.getShareUserBean()
						.getAvatar());

				startActivity(intent);

			}
		});
		SystemUtil.initImagesToRound(mContext, shareListBean.getShareUserBean()
				.getAvatar(), (ImageView) headView
				.findViewById(R.id.iv_time_flow_details_topimg),
				asyncNewImageLoader, false,
				R.drawable.time_flow_header_bg_2);

		((TextView) headView
				.findViewById(R.id.txt_time_flow_details_topusername))
				.setText(shareListBean.getShareUserBean().getUser_name());

		titleBar.setTitleLayoutContent(headView);

		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
		// The listeners are attached only now, because each of them reads shareListBean.
		setListener();
	}

	/**
	 * 按钮的点击事件
	 */
	private void setListener() {

		// 赞
		btnZan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Liking needs a signed-in account with a non-zero uId. Otherwise the login screen
				// opens instead.
				if (BaseApplication.getInstance().getUserAccount() != null
						&& BaseApplication.getInstance().getUserAccount()
								.getuId() != 0) {

					ZanService.zanService(mContext, shareListBean, 1, null,
							tvZan, new ZanService.ZanInterface() {

								@Override
								public void postExecute(ErrorInfo err) {

									// renovateBtnZan() reads is_favour from shareListBean, so the
									// button shows whatever state the bean holds once ZanService
									// calls back.
									renovateBtnZan();

									showJiFenDialog(err);
								}
							});

				} else {

					Intent intent = new Intent(mContext,
							AuthLoginActivity.class);
					intent.putExtra("isMainComing", true);
					startActivity(intent);
				}

			}
		});

		// 回复
		btnComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Started for result with request code 12. onActivityResult turns the returned
				// score and message into the points dialog.
				Intent intent = new Intent(TimeFlowDetailsActivity.this,
						TimeFlowDeliverActivity.class);
				intent.putExtra("status", 13);
				intent.putExtra("id", shareListBean.getShare_id());
				intent.putExtra("from", 2);
				startActivityForResult(intent, 12);

			}
		});

		// 分享
		btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stays empty when the share has no photos, so no image is shared.
				String imageUrl = "";
				if (shareListBean.getSharePhotosBeans() != null
						&& shareListBean.getSharePhotosBeans().size() > 0) {
					imageUrl = shareListBean.getSharePhotosBeans().get(0)
							.getImg_url();
				}

				String text = shareListBean.getContent()
						+ " #发现一小时城市圈#这里值得推荐。";

				SharedPreferences sharedPreferences = getSharedPreferences(
						"final_appid", MODE_PRIVATE);
				// Defaults to 0 when no app id was stored. It becomes part of the shared link
				// together with the share id.
				int appid = sharedPreferences.getInt("appid", 0);

				String shareContentUrl = "http://app.share.example/common/share.aspx?app_id="
						+ appid + "&id=" + shareListBean.getShare_id();

				MapModel mapModel = BaseApplication.getInstance()
						.getMapModel();
				// Coordinates stay 0 when the application has no map model.
				float mX = 0;
				float mY = 0;
				if (mapModel != null) {
					mX = (float) mapModel.getLongitude();
					mY = (float) mapModel.getLatitude();
				}

				showShare(false, null, text, text, shareContentUrl, imageUrl,
						mX, mY);

			}
		});

		// 更多(复制、回复、举报、取消、删除)
		btnMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Set before the popup opens so that Report sends the share id, not a comment id.
				type = 35;

				showPopMenu();

				if (BaseApplication.getInstance().getUserAccount() != null
						&& BaseApplication.getInstance().getUserAccount()
								.getuId() != 0) {

					// 圈是自己的就可以删除
					if (btnDelete != null) {
						// Delete is offered only when the signed-in user is the share's author.
						if (BaseApplication.getInstance().getUserAccount()
								.getuId() == (shareListBean.getShareUserBean()
								.getUser_id())) {

							report_spacing.setVisibility(View.VISIBLE);
							delete_top_spacing.setVisibility(View.GONE);
							btnDelete.setVisibility(View.VISIBLE);
							btnDelete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									new android.app.AlertDialog.Builder(mContext)
											.setTitle("提示")
											.setMessage("确定要删除吗？")
											.setPositiveButton(
													"删除",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															deleteShare();
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													}).show();

								}
							});

						} else {
							delete_top_spacing.setVisibility(View.GONE);
							report_spacing.setVisibility(View.GONE);
							copy_top_spacing.setVisibility(View.GONE);
						}
					}
				} else {
					// Signed out: delete and its spacers are hidden.
					btnDelete.setVisibility(View.GONE);
					delete_top_spacing.setVisibility(View.GONE);
					report_spacing.setVisibility(View.GONE);
					copy_top_spacing.setVisibility(View.GONE);
				}

				// Copy and Reply act on shareCommentBean, so they are hidden when the popup is
				// about the share itself.
				btnCopy.setVisibility(View.GONE);
				btnReply.setVisibility(View.GONE);

			}
		});

		// 标题的点击事件(地址)

		tvAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (shareListBean.getShareLocationBean() != null) {

					shareListBean.getShareLocationBean().getX();
					shareListBean.getShareLocationBean().getY();

					// Only locations with a positive shop id open the shop page. Any other tap
					// does nothing.
					if (shareListBean.getShareLocationBean().getShop_id() > 0) {

						Intent intent = new Intent(mContext,
								BrandDetailedActivity.class);
						intent.putExtra("brandId",
								shareListBean.getShareLocationBean()
										.getShop_id());
						intent.putExtra("juli", "");
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * 更新 btnZan 的背景颜色
	 */
	private void renovateBtnZan() {

		// The background follows shareListBean's is_favour flag. Called after init and after each
		// like request.
		if (shareListBean.isIs_favour()) {

			btnZan.setBackgroundResource(R.drawable.time_flow_detail_buttom_zan);
		} else {

			btnZan.setBackgroundResource(R.drawable.time_flow_detail_buttom_no_zan);
		}
	}

	/**
	 * popup更多按钮处理事件
	 */
	private void showPopMenu() {

		// A new content view is inflated on every call and the button and spacer fields are
		// re-bound to it. Visibility changes therefore have to come after this call.
		View contentView = getLayoutInflater().inflate(
				R.layout.deliver_details_popwindow, null);
		btnCopy = (Button) contentView.findViewById(R.id.btnCopy);
		btnReport = (Button) contentView.findViewById(R.id.btnReport);
		btnReply = (Button) contentView.findViewById(R.id.btnReply);
		btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
		btnDelete = (Button) contentView.findViewById(R.id.btnDelete);

		delete_top_spacing = contentView
				.findViewById(R.id.delete_top_spacing);
		report_spacing = contentView.findViewById(R.id.report_spacing);
		copy_top_spacing = contentView.findViewById(R.id.copy_top_spacing);

		// 回复
		btnReply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (popupWindow != null) {
					popupWindow.dismiss();
				}

				Intent intent = new Intent(TimeFlowDetailsActivity.this,
						TimeFlowDeliverActivity.class);
				// Status 12 with a comment id and user name replies to that comment. It is not
				// started for result, so no points dialog follows.
				intent.putExtra("status", 12);
				intent.putExtra("id", shareListBean.getShare_id());
				intent.putExtra("comment_id", shareCommentBean.getComment_id());
				intent.putExtra("replyUserName", shareCommentBean
						.getShareUserBean().getUser_name());
				startActivity(intent);

			}
		});

		// 举报
		btnReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (shareListBean != null) {
					popupWindow.dismiss();
					Intent intent = new Intent(TimeFlowDetailsActivity.this,
							TimeFlowReportActivity.class);

					// Type 36 reports the tapped comment; any other type reports the share.
					if (type == 36) {
						intent.putExtra("id", shareCommentBean.getComment_id());
					} else {
						intent.putExtra("id", shareListBean.getShare_id());
					}

					intent.putExtra("type", type);
					// Stays 0 when nobody is signed in.
					int user_id = 0;
					if (BaseApplication.getInstance().getUserAccount() != null) {
						user_id = BaseApplication.getInstance().getUserAccount()
								.getuId();
					}
					intent.putExtra("user_id", user_id);
					startActivity(intent);
				}
			}
		});

		// 复制
		btnCopy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();

				// Copies only when a comment has been tapped. From the share menu this button is
				// hidden.
				if (shareCommentBean != null) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(shareCommentBean.getContent());
					SystemUtil.showToast(mContext, "已成功复制");
				}

			}
		});

		// 取消
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
			}
		});

		contentView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.pw_deliver_in));

		LinearLayout ll_popup = (LinearLayout) contentView
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.pw_deliver_out));

		// Created lazily once. The background drawable is set so that outside touches and focus
		// can dismiss the popup.
		if (popupWindow == null) {

			popupWindow = new PopupWindow(this);

			popupWindow.setWidth(LayoutParams.FILL_PARENT);
			popupWindow.setHeight(LayoutParams.FILL_PARENT);

			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);

		}

		// The reused window gets this call's freshly inflated content before it is shown at the
		// bottom of the main view.
		popupWindow.setContentView(contentView);
		popupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 找view
	 */
	private void findView() {

		loadingLayout = (FrameLayout) findViewById(R.id.linner_common_loading);

		tvTitle = (TextView) findViewById(R.id.txt_time_flow_details_title);
		tvCreatetime = (TextView) findViewById(R.id.txt_time_flow_details_createtime);
		tvContent = (TextView) findViewById(R.id.txt_time_flow_details_content);
		tvZan = (TextView) findViewById(R.id.txt_time_flow_detail_zanshu);
		tvComment = (TextView) findViewById(R.id.txt_time_flow_detail_huifushu);

		mListView = (CommonPullToRefreshListViewByScrollView) findViewById(R.id.lv_time_flow_detale);

		// A blank selector stops list rows from showing the default highlight.
		mListView.setSelector(new BitmapDrawable());
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		mScrollViewExtend = (ScrollViewExtend) findViewById(R.id.scrollview);

		mainView = findViewById(R.id.main);
		btnZan = (Button) findViewById(R.id.btn_time_flow_detail_buttom_zan);
		btnComment = (Button) findViewById(R.id.btn_time_flow_detail_buttom_comment);
		btnShare = (Button) findViewById(R.id.btn_time_flow_detail_buttom_share);
		btnMore = (Button) findViewById(R.id.btn_time_flow_detail_buttom_more);

		fixGridLayout = (FixGridLayout) findViewById(R.id.layoutLabel);
		ivNoComment = (ImageView) findViewById(R.id.iv_time_flow_detail_no_comment);

		// Same id as tvTitle, so both fields point at one view. The location-name text is also the
		// tap target for the shop page.
		tvAddress = (TextView) findViewById(R.id.txt_time_flow_details_title);

		text = (TextView) findViewById(R.id.percent_tv);
		progessbar = (ProgressBar) findViewById(R.id.load_pb);
	}

	/**
	 * 加载titleBar
	 */
	private void loadTitleBar() {

		titleBar = (CommonTitleBar) findViewById(R.id.view_titleber);
		View bgLayout = findViewById(R.id.head_bg);

		titleBar.hideImageButton();
		// The title bar's button closes the screen.
		titleBar.setwidget_Button(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.showBackButton();
		titleBar.setTitleText("");
		titleBar.hideImageButton();

		setHeaderBackGroud(titleBar.getTitleView(), bgLayout);
	}

	/**
	 * 获取圈圈数据
	 */
	private void loadShareDetailsData() {

		new AsyncTask<Void, Void, ShareListBean>() {

			@Override
			protected ShareListBean doInBackground(Void... params) {

				// Signed out or without a location, the request is sent with user 0 and
				// coordinates 0.
				int user_id = 0;
				double x = 0;
				double y = 0;

				if (BaseApplication.getInstance().getMapModel() != null) {

					x = BaseApplication.getInstance().getMapModel()
							.getLongitude();
					y = BaseApplication.getInstance().getMapModel()
							.getLatitude();
				}

				if (BaseApplication.getInstance().getUserAccount() != null) {
					user_id = BaseApplication.getInstance().getUserAccount()
							.getuId();
				}

				ShareDetailsBean shareDetails = null;
				ShareListBean bean = null;
				try {
					// Coordinates are passed as decimal strings, e.g. 121.5 becomes "121.5".
					shareDetails = TimeFlowService.getShareDetails(share_id,
							user_id, x + "", y + "");

					if (shareDetails != null) {
						// Copies the detail fields into a ShareListBean so init() can treat both
						// loading paths the same way.
						bean = new ShareListBean();
						bean.setCreatetime(shareDetails.getCreatetime());
						bean.setIs_favour(shareDetails.isIs_favour());
						bean.setShare_id(shareDetails.getShare_id());
						bean.setFavour_count(shareDetails.getFavour_count());
						bean.setSource(shareDetails.getSource());
						bean.setComment_count(shareDetails.getComment_count());
						bean.setContent(shareDetails.getContent());
						bean.setShare_type(shareDetails.getShare_type() + "");
						bean.setShareUserBean(shareDetails.getShareUserBean());
						bean.setShareLocationBean(shareDetails
								.getShareLocationBean());
						bean.setShareTagBeans(shareDetails.getShareTagBeans());
						bean.setSharePhotosBeans(shareDetails
								.getSharePhotosBeans());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return bean;
			}

			@Override
			protected void onPostExecute(ShareListBean result) {

				if (result != null) {
					shareListBean = result;
					init();
				} else {
					finish();
				}
			}
		}.execute();
	}

	/**
	 * 加载评论数据
	 */

	private void loadCommentData() {

		// Loads page page_index, 1-based, 10 comments per page. Any exception gives null, which is
		// handled like an empty page, except that a failed load-more page is stepped back.
		new AsyncTask<Void, Void, List<ShareCommentBean>>() {
			@Override
			protected List<ShareCommentBean> doInBackground(Void... arg0) {
				List<ShareCommentBean> temp = null;

				int uId = 0;
				try {
					if (BaseApplication.getInstance().getUserAccount() != null) {
						uId = BaseApplication.getInstance().getUserAccount()
								.getuId();
					}
					// 10 comments per page. The page is chosen by page_index at the moment the
					// task runs.
					temp = TimeFlowService.getShareCommmentList_3_9_1(
							shareListBean.getShare_id(), uId, page_index, 10);

				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return temp;
			}

			@Override
			protected void onPostExecute(List<ShareCommentBean> result) {

				// Only a non-empty page changes the list. An empty page never clears it, even
				// during a reload, which is why deleteComment() clears the list itself when it
				// removes the last comment.
				if (result != null && result.size() != 0) {

					if (isClearComment) {
						shareCommentBeans.clear();
						isClearComment = false;

					}

					shareCommentBeans.addAll(result);

					adapter.notifyDataSetChanged();

					// 评论的listview不会滚动到顶部，需要做特殊处理
					if (isFristLoadComment) {
						mListView.onRefreshComplete();
						mListView.clearHeadView();
						mScrollViewExtend.smoothScrollTo(0, 0);
						isFristLoadComment = false;

					} else {
						mListView.onLoadMoreComplete(false);
					}
					// The list sits inside a scroll view, so its height is set from its rows after
					// each change to show every comment.
					SystemUtil.setListViewHeightBasedOnChildren(mListView);
				} else if (result == null && page_index > 1) {
					// A failed load-more page: the same page is asked for again next time.
					page_index--;
					mListView.onLoadMoreComplete(false);
				} else {
					mListView.onLoadMoreComplete(true);
				}

				// Visibility is re-checked after every load result, including failures.
				if (shareCommentBeans == null || shareCommentBeans.size() == 0) {
					ivNoComment.setVisibility(View.VISIBLE);
				} else {
					ivNoComment.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	/**
	 * 删除评论
	 */
	private void deleteComment() {

		new AsyncTask<Void, Void, ErrorInfo>() {

			@Override
			protected ErrorInfo doInBackground(Void... params) {
				// Sent as uid 0 when nobody is signed in.
				int uid = 0;
				if (BaseApplication.getInstance().getUserAccount() != null) {
					uid = BaseApplication.getInstance().getUserAccount()
							.getuId();
				}

				ErrorInfo delComment = null;

				try {
					delComment = TimeFlowService.delComment(uid,
							shareListBean.getShare_id(),
							shareCommentBean.getComment_id());
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return delComment;
			}

			@Override
			protected void onPostExecute(ErrorInfo result) {

				// A null result, from a failed request, leaves the screen unchanged and shows no
				// message.
				if (result != null) {
					if (result.isTrue()) {
						if (shareCommentBeans != null
								&& shareCommentBeans.size() == 1) {// 删除最后一条评论时，手动更新UI

							shareCommentBeans.clear();
							adapter.notifyDataSetChanged();

						}

						// The count is lowered locally. The list is then reloaded from page 1 with
						// isClearComment set, so the next non-empty page replaces the old rows.
						shareListBean
								.setComment_count(shareListBean.getComment_count() - 1);
						tvComment.setText("  " + shareListBean.getComment_count());

						page_index = 1;
						isClearComment = true;

						loadCommentData();
						SystemUtil.showToast(mContext, "删除成功！");
					} else {
						SystemUtil.showToast(mContext, result.getErrMessage());
					}
				}

			}
		}.execute();
	}

	/**
	 * 删除心情
	 */
	private void deleteShare() {

		new AsyncTask<Void, Void, ErrorInfo>() {

			@Override
			protected ErrorInfo doInBackground(Void... params) {

				int uid = 0;
				if (BaseApplication.getInstance().getUserAccount() != null) {
					uid = BaseApplication.getInstance().getUserAccount()
							.getuId();
				}

				ErrorInfo delShare = null;

				try {
					delShare = TimeFlowService.delShare(uid,
							shareListBean.getShare_id());
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return delShare;
			}

			@Override
			protected void onPostExecute(ErrorInfo result) {

				if (result != null) {
					if (result.isTrue()) {

						// The popup is dismissed and dropped before the activity finishes.
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}

						// Broadcasts on the action that registerBoradcastReceiver() listens for,
						// carrying the delete result as isTrue.
						Intent intent = new Intent();
						intent.setAction("com.evvitix.intent.action.deliver");
						intent.putExtra("isTrue", result.isTrue());
						sendBroadcast(intent);

						TimeFlowDetailsActivity.this.finish();
					} else {
						SystemUtil.showToast(mContext, result.getErrMessage());
					}
				}

			}
		}.execute();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request. A failed page is stepped back in loadCommentData().
		page_index++;
		loadCommentData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// popwindow点击响应处理

		shareCommentBean = shareCommentBeans.get(position);

		// The popup is built first, because it replaces the button fields the lines below change.
		showPopMenu();

		btnCopy.setVisibility(View.VISIBLE);
		btnReply.setVisibility(View.VISIBLE);
		delete_top_spacing.setVisibility(View.VISIBLE);
		report_spacing.setVisibility(View.VISIBLE);

		// Set so that Report sends this comment's id.
		type = 36;

		// 自己的评论可以删除

		if (BaseApplication.getInstance().getUserAccount() != null
				&& BaseApplication.getInstance().getUserAccount().getuId() == shareCommentBean
				.getShareUserBean().getUser_id()) {

			btnDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					new android.app.AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage("确定要删除吗？")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// The popup is dismissed before the delete request
											// starts. The list reloads when the request succeeds.
											popupWindow.dismiss();
											deleteComment();

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

				}
			});

			copy_top_spacing.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.VISIBLE);
		} else {
			copy_top_spacing.setVisibility(View.GONE);
		}

	}

	List<String> atlist, spanlist;

	// 匹配并设置内容
	private SpannableString setSpan(final String userName) {

		// The whole mention is one clickable span. Tapping it opens the user page with the name
		// trimmed and "@" removed, so " @Tom" becomes "Tom".
		SpannableString span = new SpannableString(userName);
		span.setSpan(new NoLineClickSpan() {
			@Override
			public void onClick(View widget) {

				Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
				intent.putExtra("diminutive",
						userName.trim().replace("@", ""));

				mContext.startActivity(intent);

			}
		}, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return span;
	}

	@Override
	public void clickUserInfo(int position) {

		Intent intent = new Intent(mContext, TimeFlowUserActivity.class);

		intent.putExtra("diminutive", shareCommentBeans.get(position)
				.getShareUserBean().getUser_name());

		mContext.startActivity(intent);

	}

	@Override
	protected void onResume() {

		// Shows the points dialog if one is pending, then clears the flag so it shows only once.
		if (isJiFenDialogPending) {
			showJiFenDialog(errorInfo);
			isJiFenDialogPending = false;
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		switch (requestCode) {
		// Request 12 comes from the comment button. Score is read only when ErrMessage is present;
		// otherwise errorInfo gets score 0 and an empty message.
		case 12:
			int score = 0;
			String errmessage = "";
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("ErrMessage")) {

						if (bundle.containsKey("Score")) {
							score = bundle.getInt("Score");
						}

						errmessage = bundle.getString("ErrMessage");
					}

					errorInfo = new ErrorInfo();
					errorInfo.setScore(score);
					errorInfo.setErrMessage(errmessage);

					Message message = new Message();
					message.what = 1656;

					// Goes through the handler created in init(). The comment button that leads
					// here is wired only after init(), so the handler exists by then.
					handler.sendMessage(message);
				}
			}
			break;

		default:
			break;
		}
	}

}
