/*
 * Shows one product's details and lets the user favourite it, comment on it, share it, call its
 * phone number, open its store or graphic details, and add it to the local shopping cart. onCreate
 * reads product_id and isJpush from the intent, wires the views in findView, then starts
 * LoadProductDetailsData when the network is up. Its onPostExecute fills the views and stores the
 * result in productDetails, which several click handlers check before acting. Favouriting runs
 * through addProductInterest, which toggles the server-side state and adjusts both the shown count
 * and the cached user account's like count. onDestroy closes the cart database helper and cancels
 * pending tasks.
 */
package com.evvitix.autocitytime.product.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.CommonCommentNewActivity;
import com.evvitix.autocitytime.CommonGraphicDetailsActivity;
import com.evvitix.autocitytime.MainActivity;
import com.evvitix.autocitytime.brand.activity.BrandDetailedActivity;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.ProductDetails;
import com.evvitix.autocitytime.common.model.UserShopCarDetail;
import com.evvitix.autocitytime.common.service.ProductService;
import com.evvitix.autocitytime.common.sqldata.CityShoppingCarDataHelper;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonDetailUserDefinedAdsView;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.common.view.UpdateWaresNumberDialog;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.activity.ShoppingCarNewActivity;
import com.evvitix.citytest.R;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 商品详情界面，包括商品详情的广告栏和商品介绍内容栏
 * 
 */
public class ProductDetailsActivity extends BaseActivity {
	private static final String TAG = "ProductDetailsActivity";
	private TextView txtPriceView, tvCollectView, tvShoNameView, titleContent,
			tvCommentOnView, tvPhoneContentView, tvIntroduceContent, txtCostprice;
	private CommonTitleBar titleBar; // 自定义Title
	private CommonDetailUserDefinedAdsView definedAdsView; // 自定义的图片轮播器
	private Context mContext = this;
	/**
	 * Null until the detail load succeeds; the store, share, graphic-details and favourite
	 * handlers do nothing while it is null.
	 */
	private ProductDetails productDetails;
	private RelativeLayout imageTextLayout, rlSelectBusinessInfo;
	private LinearLayout loadingLayout, linner_isShowShopping;
	/**
	 * Sent with the detail request, to the comment screen and in the share URL.
	 */
	private int product_id;
	private RelativeLayout rlChat, rlShoucangLayout, PhoneRlayout;
	private Button btnAddShopping, btnLookCar;
	/**
	 * When true, leaving through the title back button or the hardware back key also starts
	 * MainActivity after this screen finishes.
	 */
	private boolean isJpush;
	/**
	 * Opened in onCreate and closed in onDestroy; used to check for and insert local cart rows.
	 */
	private CityShoppingCarDataHelper shoppingCarDataHelper;
	private UpdateWaresNumberDialog dialog;
	/**
	 * Kept so onDestroy can cancel it.
	 */
	private LoadProductDetailsData loadProductDetailsData;
	/**
	 * Kept so onDestroy can cancel a pending favourite request.
	 */
	private AsyncTask<Void, Void, ErrorInfo> interestTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);

		if (shoppingCarDataHelper == null) {
			shoppingCarDataHelper = new CityShoppingCarDataHelper(this);
		}
		Bundle bundle = getIntent().getExtras();
		// With no extras at all, the activity neither loads nor finishes, so only the bare layout
		// shows.
		if (null != bundle) {
			if (bundle.containsKey("product_id")) {
				// isJpush is optional and stays false when absent.
				if (bundle.containsKey("isJpush")) {
					isJpush = bundle.getBoolean("isJpush");
				}
				product_id = bundle.getInt("product_id");
				findView();
				// Without a connection only a toast appears; nothing hides the loading layout and
				// productDetails stays null.
				if (SystemUtil.isConnectInternet(this)) {
					loadProductDetailsData = new LoadProductDetailsData();
					loadProductDetailsData.execute();
				} else {
					SystemUtil.showToast(this,
							getString(R.string.nowork_unusual));
				}
			} else {
				finish();
			}
		}
	}

	// 查找布局文件
	private void findView() {
		titleBar = (CommonTitleBar) findViewById(R.id.common_titlebar);
		txtPriceView = (TextView) findViewById(R.id.preferential_tv_txt_now_price);
		tvCollectView = (TextView) findViewById(R.id.product_deail_tv_Collect);
		rlShoucangLayout = (RelativeLayout) findViewById(R.id.pre_detail_rl_shoucang); // 收藏按钮
		tvCommentOnView = (TextView) findViewById(R.id.product_detail_tv_commentOn);
		txtCostprice = (TextView) findViewById(R.id.preferential_cost_priceTv); // 原价
		// setFlags replaces the paint's whole flag set with just the strike-through flag.
		txtCostprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		titleContent = (TextView) findViewById(R.id.product_titleContent);
		btnAddShopping = (Button) findViewById(R.id.btn_wares_details_nowBuy); // 加入购物车
		tvPhoneContentView = (TextView) findViewById(R.id.product_detail_txt_phone_content);
		tvIntroduceContent = (TextView) findViewById(R.id.product_detail_txt_introduceContent);
		tvShoNameView = (TextView) findViewById(R.id.product_detail_txt_shop_name);
		definedAdsView = (CommonDetailUserDefinedAdsView) findViewById(R.id.defined_AdsView);
		imageTextLayout = (RelativeLayout) findViewById(R.id.rl_product_detail_image_textInfo);
		loadingLayout = (LinearLayout) findViewById(R.id.linner_common_loading);
		PhoneRlayout = (RelativeLayout) findViewById(R.id.product_detail_layout_phone);
		rlSelectBusinessInfo = (RelativeLayout) findViewById(R.id.product_detail_rl_select_businessInfo);
		linner_isShowShopping = (LinearLayout) findViewById(R.id.linner_isShowShopping); // 加入购物车
		btnLookCar = (Button) findViewById(R.id.btn_wares_details_lookCar); // 查看购物车

		setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());

		rlChat = (RelativeLayout) findViewById(R.id.rl_predetail_layout_char); // 评论
		rlChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductDetailsActivity.this,
						CommonCommentNewActivity.class);
				intent.putExtra("type", "product");
				intent.putExtra("inforId", product_id);
				// Request code 201 is matched in onActivityResult, which adds the returned count
				// to the shown comment number.
				startActivityForResult(intent, 201);
			}
		});
		// 门店
		rlSelectBusinessInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (productDetails != null) {
					Intent intent = new Intent(mContext,
							BrandDetailedActivity.class);
					// The store screen is opened with the product's star id passed as brandId.
					intent.putExtra("brandId", productDetails.getStarID());
					startActivity(intent);
				}
			}
		});
		titleBar.setBackButtonClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same behaviour as onKeyDown: a push-opened screen starts MainActivity once it
				// finishes.
				if (isJpush) {
					finish();
					Intent intent = new Intent(ProductDetailsActivity.this,
							MainActivity.class);
					startActivity(intent);
				} else {
					finish();
				}

			}
		});
		// 商品详情中右上角的分享
		titleBar.setImageButtonOnclick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (productDetails != null) {
					int uId = 0;
					if (BaseApplication.getInstance().getUserAccount() != null) {
						uId = BaseApplication.getInstance().getUserAccount()
								.getuId();
					}
					// Stays empty when there are no images; otherwise the describes field of the
					// first image entry serves as the image URL.
					String imageUrl = "";
					if (productDetails.getImgUrl() != null
							&& productDetails.getImgUrl().size() > 0) {
						imageUrl = productDetails.getImgUrl().get(0)
								.getDescribes();
					}

					String content = "#"
							+ productDetails.getName()
							+ "#。更多本地最新、最优商品信息，请关注@城市时光app 。";
					// The three placeholders become app id, user id and product id. For example,
					// app id 5, user 0 (logged out) and product 42 give ShareUrl +
					// "5-0-42-2-android.htm". APP_ID_FINAL falls back to APP_ID when it is 0.
					String shareUrl = ConstData.ShareUrl
							+ "%1$s-%2$s-%3$s-2-android.htm";
					shareUrl = String.format(shareUrl, ConstData.APP_ID_FINAL == 0 ? ConstData.APP_ID : ConstData.APP_ID_FINAL, uId, product_id);

					MapModel mapModel = BaseApplication.getInstance().getMapModel();
					// Both coordinates default to 0 when no map model is cached; longitude goes to
					// x and latitude to y.
					float x = 0 ,y = 0 ;
					if (mapModel != null) {
						x = (float) mapModel.getLongitude();
						y = (float) mapModel.getLatitude();
					}
					// Both are set on inherited fields before showShare; the same value 2 is the
					// fixed segment in the share URL.
					share_type =2 ;
					info_id = product_id ;
					showShare(false, null, productDetails.getName(), content,
							shareUrl, imageUrl, x, y );
				}
			}
		});

		titleBar.setTitleText(R.string.product_detail);
		// 进入图文详情界面
		imageTextLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (productDetails != null) {
					Intent intent = new Intent(ProductDetailsActivity.this,
							CommonGraphicDetailsActivity.class);
					intent.putExtra("product_id", productDetails.getAid());
					intent.putExtra("typeId", "Product");
					startActivity(intent);
				}
			}
		});

		rlShoucangLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out user is only sent to the login screen; this tap does not favourite
				// the product.
				if (!SystemUtil.isUserLogin()) {
					Intent intent = new Intent(mContext,
							AuthLoginActivity.class);
					intent.putExtra("isMainComing", true);
					startActivity(intent);
				} else {
					if (productDetails != null) {
						if (!productDetails.isJoin()) { // 未收藏则收藏，已收藏则取消收藏
							addProductInterest(false);
						} else {
							addProductInterest(true);
						}
					}
				}
			}
		});

		PhoneRlayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Dials whatever the phone view shows, which after loading is the product's remark
				// field.
				SystemUtil.call(ProductDetailsActivity.this,
						tvPhoneContentView.getText().toString());
			}
		});

		btnLookCar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 查看购物车
				Intent intent = new Intent(ProductDetailsActivity.this,
						ShoppingCarNewActivity.class);
				startActivity(intent);
			}
		});
	}

	// 收藏功能
	private void addProductInterest(final boolean isShouCang) {
		// The flag means the product is already favourited: false adds the favourite and true
		// removes it. The only caller runs this after the login check and with productDetails
		// non-null, since both service calls read the account's uId.
		interestTask = new AsyncTask<Void, Void, ErrorInfo>() {
			@Override
			protected ErrorInfo doInBackground(Void... params) {
				ErrorInfo err;
				if (!isShouCang) {
					err = ProductService.addProductInterest(
							productDetails.getAid(), BaseApplication
									.getInstance().getUserAccount().getuId());
				} else {
					err = ProductService.delProductInterest(
							productDetails.getAid(), BaseApplication
									.getInstance().getUserAccount().getuId());
				}

				return err;
			}

			protected void onPostExecute(ErrorInfo result) {
				if (result != null) {
					if (result.isTrue()) {
						if (!isShouCang) {
							SystemUtil.showToast(mContext, "收藏成功");
							productDetails.setJoin(true);
							// The count is read back from the view text, which onPostExecute set
							// from getCollections(), so it must hold a plain integer; for example
							// "12" becomes "13".
							int number = Integer.parseInt(tvCollectView
									.getText().toString());
							tvCollectView.setText("" + (number + 1));
							// The cached account's like count moves in step with the view and is
							// persisted through writeUserInfo.
							BaseApplication
									.getInstance()
									.getUserAccount()
									.setLikeProduct(
											BaseApplication.getInstance()
													.getUserAccount()
													.getLikeProduct() + 1);
							writeUserInfo(BaseApplication.getInstance()
									.getUserAccount());
						} else {
							SystemUtil.showToast(mContext, "取消收藏");
							productDetails.setJoin(false);
							int number = Integer.parseInt(tvCollectView
									.getText().toString());
							tvCollectView.setText("" + (number - 1));
							BaseApplication
									.getInstance()
									.getUserAccount()
									.setLikeProduct(
											BaseApplication.getInstance()
													.getUserAccount()
													.getLikeProduct() - 1);
							writeUserInfo(BaseApplication.getInstance()
									.getUserAccount());
						}
					} else {
						// A failed result shows the server message only when an account is cached;
						// a null result shows nothing.
						if (BaseApplication.getInstance().getUserAccount() != null) {
							SystemUtil.showToast(mContext,
									result.getErrMessage());
						}
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 101 favourites the product after a login. Unlike addProductInterest, this
		// calls ProductService directly in this callback instead of in an AsyncTask.
		if (requestCode == 101) {
			if (BaseApplication.getInstance().getUserAccount() != null
					&& BaseApplication.getInstance().getUserAccount().getuId() != 0) {

				if (productDetails != null && !productDetails.isJoin()) {// 已经收藏的不执行
					ErrorInfo err = ProductService
							.addProductInterest(productDetails.getAid(),
									BaseApplication.getInstance()
											.getUserAccount().getuId());
					if (err.isTrue()) {
						SystemUtil.showToast(mContext, "收藏成功");
						productDetails.setJoin(true);
						int number = Integer.parseInt(tvCollectView.getText()
								.toString());
						tvCollectView.setText("" + (number + 1));
						BaseApplication
								.getInstance()
								.getUserAccount()
								.setLikeProduct(
										BaseApplication.getInstance()
												.getUserAccount()
												.getLikeProduct() + 1);
					} else {
						if (BaseApplication.getInstance().getUserAccount() != null) {
							SystemUtil.showToast(mContext, err.getErrMessage());
						}
					}
				} else {
					// Also shown when productDetails is still null.
					SystemUtil.showToast(mContext, "已收藏");
				}

			}
		} else if (requestCode == 201) {
			// From the comment screen: deliverNumber (default 0) is added only when isDianPingOK
			// is true. For example, 7 comments plus deliverNumber 1 shows 8.
			if (data != null) {
				boolean isDianPingOK = data
						.getBooleanExtra("isDianPingOK", false);
				int deliverNumber = data.getIntExtra("deliverNumber", 0);
				if (isDianPingOK) {
					int number = Integer.parseInt(tvCommentOnView.getText()
							.toString());
					tvCommentOnView.setText("" + (number + deliverNumber));
				}
			}
		}
	}

	// 重写监听物理返回键为自定义回退
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, the key event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isJpush) {
				finish();
				Intent intent = new Intent(ProductDetailsActivity.this,
						MainActivity.class);
				startActivity(intent);
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 加载数据
	class LoadProductDetailsData extends
			AsyncTask<Void, Void, ProductDetails> {
		/**
		 * Runs off the main thread and sends uId 0 when no user is logged in. Any JSON, IO or XML
		 * parse failure leaves details null, which onPostExecute treats as a network failure by
		 * showing a toast and finishing.
		 */
		@Override
		protected ProductDetails doInBackground(Void... params) {
			ProductDetails details = null;
			try {
				int uId = 0;
				if (BaseApplication.getInstance().getUserAccount() != null) {
					uId = BaseApplication.getInstance().getUserAccount()
							.getuId();
				}
				// 获取商品详情信息
				details = ProductService.getProductDetails(
						"get_product_details", ProductService.CHILD_URL_MARKET,
						product_id, uId);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			return details;
		}

		protected void onPostExecute(final ProductDetails result) {
			if (result != null) {
				productDetails = result;
				// 商品名
				tvShoNameView.setText(result.getName());
				// 现价钱
				if (result.getSale() < 0) {
					txtPriceView.setText("现场消费");
					txtCostprice.setVisibility(View.GONE);
				} else if (result.getSale() == 0) {
					txtPriceView.setText("免费");
					txtCostprice.setVisibility(View.GONE);
				} else if (result.getSale() == result.getMaxCount()) {
					txtPriceView.setText("￥" + result.getSale());
					txtCostprice.setVisibility(View.GONE);
				} else {
					txtPriceView.setText("￥" + result.getSale());
					txtCostprice.setText("￥" + result.getMaxCount());
				}

				//是否显示加入购物车
				if (result.isShowShooping()) {
					// This only ever makes the cart section visible; its starting visibility comes
					// from the layout.
					linner_isShowShopping.setVisibility(View.VISIBLE);
				}

				// 收藏数
				tvCollectView.setText("" + result.getCollections());
				// 商品评论数
				tvCommentOnView.setText("" + result.getTalkCount());
				// 电话号码
				tvPhoneContentView.setText(result.getRemark());
				// 商品介绍
				tvIntroduceContent.setText(result.getBrief());
				// 商店名
				titleContent.setText(result.getShopName());

				// 加入购物车
				btnAddShopping.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap builds a new cart row from the loaded result, with status 0 and
						// the first image's describes as its image URL.
						final UserShopCarDetail carDetail = new UserShopCarDetail();
						carDetail.setAid(result.getAid());
						carDetail.setName(result.getName());
						carDetail.setSale(result.getSale());
						carDetail.setStatus(0);
						String imgUrl = "";
						if (result.getImgUrl() != null
								&& result.getImgUrl().size() > 0) {
							imgUrl = result.getImgUrl().get(0)
									.getDescribes();
						}
						carDetail.setImgUrl(imgUrl);
						carDetail.setCreateTime(result.getBeginTime());
						carDetail.setStoreId(result.getStarID());
						carDetail.setStoreLogo(result.getStarLogo());
						carDetail.setStoreName(result.getShopName());

						// Products with sale <= 0 (on-site or free) cannot be added, and an aid
						// already in the local cart is refused.
						if (carDetail.getSale() <= 0) {
							SystemUtil.showToast(mContext, "该商品不能加入购物车");
						} else {
							if (shoppingCarDataHelper
									.is_UserShopCar(carDetail.getAid())) {
								SystemUtil.showToast(mContext, "购物车已存在!");
							} else {

								// The quantity dialog is a fragment shown through a transaction
								// added to the back stack, starting at quantity 1 with the unit
								// price.
								FragmentTransaction ft = ((FragmentActivity) mContext)
										.getSupportFragmentManager()
										.beginTransaction();
								ft.addToBackStack(null);

								dialog = new UpdateWaresNumberDialog(mContext,
										1, result
												.getSale());
								dialog.setIUpdateNumber(new UpdateWaresNumberDialog.IUpdateNumber() {

									@Override
									public void updateWaresNumber(int count) {
										// The quantity is set only when the dialog reports a
										// count, and only then is the row inserted into the local
										// database.
										carDetail.setNumber(count);
										if (shoppingCarDataHelper
												.insertCityShoppingCar(carDetail)) {
											SystemUtil.showToast(mContext,
													"加入购物车成功!");
										} else {
											SystemUtil.showToast(mContext,
													"加入购物车失败!");
										}
									}
								});
								dialog.show(ft, "dialog");
							}
						}
					}
				});

				// The image carousel is set up only when there is at least one image entry.
				if (null != result.getImgUrl()
						&& result.getImgUrl().size() != 0) {
					// 广告设置
					definedAdsView.setImgs(R.drawable.page_select_h,
							R.drawable.page_def_n);
					definedAdsView.setAdvertisements(result.getImgUrl());
					definedAdsView.setOnPageChangeListener();
					definedAdsView.notifyDataSetChanged(result.getImgUrl());
				}

				// The loading layout is hidden only on success, since failure finishes the
				// activity.
				loadingLayout.setVisibility(View.GONE);
			} else {
				SystemUtil.showToast(ProductDetailsActivity.this, "网络异常，读取数据失败!");
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Views and the loaded model are dropped before the tasks are cancelled below.
		txtPriceView = null;
		tvCollectView = null;
		tvShoNameView = null;
		titleContent = null;
		tvCommentOnView = null;
		tvPhoneContentView = null;
		tvIntroduceContent = null;
		txtCostprice = null;
		definedAdsView = null;
		imageTextLayout = null;
		rlSelectBusinessInfo = null;
		productDetails = null;
		loadingLayout = null;
		rlChat = null;
		rlShoucangLayout = null;
		PhoneRlayout = null;
		btnAddShopping = null;
		btnLookCar = null;
		if (shoppingCarDataHelper != null) {
			// Closes the cart helper opened in onCreate.
			shoppingCarDataHelper.close();
		}
		shoppingCarDataHelper = null;
		dialog = null;
		// Cancelled tasks skip onPostExecute, so they do not write to the views nulled above; a
		// favourite request still finishes.
		if (loadProductDetailsData != null) {
			// cancel(true) may also interrupt the background thread while the detail request runs.
			loadProductDetailsData.cancel(true);
		}
		if (interestTask != null) {
			interestTask.cancel(false);
		}
		super.onDestroy();
	}
}
