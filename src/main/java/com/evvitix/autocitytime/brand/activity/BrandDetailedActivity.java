/*
 * Shows one store's detail page. onCreate reads the brand id from the intent extras, shows a
 * loading view and starts LoadBrandDetail. That task's onPostExecute stores the fetched Brand in
 * the shared brand field, then fills the views and attaches the click listeners, so those
 * listeners always run with brand set. The listeners open the dialer, the map, the store's
 * activity and product lists, a lottery or other web page, and the login screen when needed; the
 * like row toggles the favourite through a second AsyncTask. When the page came from a push
 * (isJpush), leaving it also starts MainActivity, and onDestroy cancels both tasks before dropping
 * the view references.
 */
package com.evvitix.autocitytime.brand.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.autocitytime.AmapActivity;
import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.CommonBrandWareActivity;
import com.evvitix.autocitytime.MainActivity;
import com.evvitix.autocitytime.common.model.Brand;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.Preferential;
import com.evvitix.autocitytime.common.model.Product;
import com.evvitix.autocitytime.common.service.BrandService;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.MD5;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.preferential.activity.PreferentialDetailActivity;
import com.evvitix.autocitytime.product.activity.ProductDetailsActivity;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.activity.SettingAbout;
import com.evvitix.citytest.R;

/**
 * 品牌详细
 */
public class BrandDetailedActivity extends BaseActivity {
    /**
     * Id read from the "brandId" extra. It is used for the detail request, the lottery and share
     * URLs, and as shopId for the activity and product list screens.
     */
    private int brandId;
    /**
     * When true, closing the screen with the title-bar button or the back key also starts
     * MainActivity. It stays false when the extra is absent.
     */
    private boolean isJpush;
    private Context mContext;
    /**
     * Detail loader started by loadData; kept so onDestroy can cancel it.
     */
    private LoadBrandDetail brandDetailThread;
    /**
     * Only the most recently started favourite task is kept here, and only that one is cancelled
     * in onDestroy.
     */
    private AsyncTask<Void, Void, ErrorInfo> interestTask;
    /**
     * Null until LoadBrandDetail succeeds. init, showWeiButton and the listeners added in
     * setClickListener read it without a null check, because they only run after it is assigned.
     */
    private Brand brand;
    /**
     * Shared image loader taken from the application in onCreate and passed to every
     * SystemUtil.initImages call in init.
     */
    public AsyncNewImageLoader mAsyncNewImageLoader;
    private RelativeLayout rlCall, rlAddress, rlNewPreferential, rlNewProduct;
    private RelativeLayout rlLike, rlComment;
    private ImageView ivLogo, ivGrade, storeBg;
    private Button btnChouJiang;
    private ImageView preferentialImage, productImage;
    private TextView tvTellNumber, tvAddress, tvStoreName, tvStoreDetail;
    private TextView txtLike, txtChat;
    private TextView preferentialSummary, productSummary, productNewPrice, productOldPrice, productYuan;
    private TextView newPreferentialNumber, newProductNumber;
    private LinearLayout openPreferential, openProduct;
    private LinearLayout llNewsActivityContainer, llNewsProductContainer;
    /**
     * Made visible by showWeiButton only when the brand has both a title and a URL. Its click
     * opens that URL in SettingAbout.
     */
    private Button btnwei;
    /**
     * Optional "juli" extra. init appends it to the store name only when it is non-blank and not
     * the literal text "null".
     */
    private String juli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_detaile);
        mContext = this;
        // Without extras, or without a "brandId" key, the activity finishes at once, before any
        // view lookup or network task.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        mAsyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();
        if (bundle.containsKey("brandId")) {
            if (bundle.containsKey("isJpush")) {
                isJpush = bundle.getBoolean("isJpush");
            }
            brandId = bundle.getInt("brandId");
            juli = bundle.getString("juli");
            // findView must run before loadData, because LoadBrandDetail's onPostExecute writes
            // into the views that findView looks up.
            findView();
            findLoadView(R.id.fl_load_view);
            // The loading view stays up until a successful load hides it in onPostExecute. A
            // failed load finishes the activity instead.
            showLoadView();
            loadTitleBar();
            loadData();
        } else {
            finish();
        }
    }

    /**
     * A new task is made on each call because an AsyncTask instance can execute only once. The
     * field keeps just the latest task.
     */
    private void loadData() {
        brandDetailThread = new LoadBrandDetail();
        brandDetailThread.execute();
    }

    /**
     * This method only ever makes the button visible and never hides it, so in every other case
     * the button keeps the visibility set by the layout.
     */
    private void showWeiButton() {
        if (brand.getTitle() != null && brand.getUrl() != null) {
            btnwei.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up and casts every view by id. It also hides the chat icon and count, even though init
     * still writes a number into txtChat.
     */
    private void findView() {
        rlNewPreferential = (RelativeLayout) findViewById(R.id.rl_brand_detaile_newPreferential);
        rlNewProduct = (RelativeLayout) findViewById(R.id.rl_brand_detaile_newProduct);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_brand_detaile_address);
        rlCall = (RelativeLayout) findViewById(R.id.rl_brand_detaile_tellnumber);
        ivLogo = (ImageView) findViewById(R.id.iv_brand_detaile_storeLogo);
        ivGrade = (ImageView) findViewById(R.id.iv_brand_detaile_storeGrade);
        tvTellNumber = (TextView) findViewById(R.id.tv_brand_detaile_tellnumber);
        tvAddress = (TextView) findViewById(R.id.tv_brand_detaile_address);
        tvStoreName = (TextView) findViewById(R.id.tv_brand_detaile_storeName);
        txtLike = (TextView) findViewById(R.id.tv_brand_detaile_like);
        txtChat = (TextView) findViewById(R.id.tv_brand_detaile_chat);
        tvStoreDetail = (TextView) findViewById(R.id.tv_brand_detaile_shopDetaile);
        rlLike = (RelativeLayout) findViewById(R.id.rl_brand_detaile_like);
        rlComment = (RelativeLayout) findViewById(R.id.rl_brand_detaile_comment);
        preferentialImage = (ImageView) findViewById(R.id.iv_brand_detaile_preferential_logo);
        productImage = (ImageView) findViewById(R.id.iv_brand_detaile_product_logo);
        preferentialSummary = (TextView) findViewById(R.id.txt_brand_detaile_preferential_summary);
        productSummary = (TextView) findViewById(R.id.txt_brand_detaile_product_summary);
        productNewPrice = (TextView) findViewById(R.id.txt_brand_detaile_product_newprice);
        productOldPrice = (TextView) findViewById(R.id.txt_brand_detaile_product_oldprice);
        productYuan = (TextView) findViewById(R.id.txt_brand_detaile_product_yuan);
        openPreferential = (LinearLayout) findViewById(R.id.ll_brand_detaile_openPreferential);
        openProduct = (LinearLayout) findViewById(R.id.ll_brand_detaile_openProduct);
        storeBg = (ImageView) findViewById(R.id.iv_brand_detaile_head_bg);
        newPreferentialNumber = (TextView) findViewById(R.id.tv_brand_detaile_newPreferential);
        newProductNumber = (TextView) findViewById(R.id.tv_brand_detaile_newProduct);
        llNewsActivityContainer = (LinearLayout) findViewById(R.id.ll_brand_newsactivity_container);
        llNewsProductContainer = (LinearLayout) findViewById(R.id.ll_brand_newsproduct_container);
        btnChouJiang = (Button) findViewById(R.id.btn_store_choujiang);
        // A transparent colour clears the comment row's background.
        rlComment.setBackgroundColor(Color.TRANSPARENT);
        btnwei = (Button) findViewById(R.id.btn_wei);
        findViewById(R.id.iv_brand_detaile_chat).setVisibility(View.GONE);
        findViewById(R.id.tv_brand_detaile_chat).setVisibility(View.GONE);
    }

    /**
     * Copies the loaded brand into the views. For example, name "A" with juli "1.2km" shows "A
     * 1.2km" with six spaces between them, while juli "null" or blank shows just "A".
     */
    private void init() {
        if (juli != null && !juli.trim().equals("") && !juli.equals("null")) {
            tvStoreName.setText(brand.getStarName() + "      " + juli);
        } else {
            tvStoreName.setText(brand.getStarName());
        }
        tvTellNumber.setText("  " + brand.getTel());
        tvAddress.setText("  " + brand.getAddress());
        // Only rates 0 and 1 change the grade badge. Any other rate leaves the badge at its layout
        // visibility.
        if (brand.getRate() == 0) {
            ivGrade.setVisibility(View.GONE);
        } else if (brand.getRate() == 1) {
            ivGrade.setVisibility(View.VISIBLE);
        }
        txtLike.setText("" + brand.getCollections());
        txtChat.setText("" + brand.getTalkCount());
        tvStoreDetail.setText(brand.getStarRemark());
        tvStoreDetail.setVisibility(View.VISIBLE);
        // A count of zero or less hides the whole section. Otherwise the header shows the count,
        // e.g. 3 activities gives "  最新活动 (3)".
        if (brand.getActivityNums() <= 0) {
            llNewsActivityContainer.setVisibility(View.GONE);
        } else {
            newPreferentialNumber.setText("  最新活动 (" + brand.getActivityNums() + ")");
        }
        if (brand.getProductNums() <= 0) {
            llNewsProductContainer.setVisibility(View.GONE);
        } else {
            newProductNumber.setText("  新品上架 (" + brand.getProductNums() + ")");
        }
        // The cover is loaded only when its URL is non-empty, and it passes 0 where the logo and
        // preview images pass default_activity.
        if (!brand.getCover().equals("")) {
            SystemUtil.initImages(mContext, brand.getCover(), storeBg, mAsyncNewImageLoader, false, 0, false, null);
        }
        SystemUtil.initImages(mContext, brand.getStarLogo(), ivLogo, mAsyncNewImageLoader, false, R.drawable.default_activity, false, null);
        if (brand.getPreferential() != null) {
            Preferential preferential = brand.getPreferential();
            SystemUtil.initImages(mContext, preferential.getImgUrl(), preferentialImage, mAsyncNewImageLoader, false, R.drawable.default_activity, false, null);
            preferentialSummary.setText(preferential.getName());
        }
        if (brand.getProduct() != null) {
            Product product = brand.getProduct();
            SystemUtil.initImages(mContext, product.getImgUrl(), productImage, mAsyncNewImageLoader, false, R.drawable.default_activity, false, null);
            productSummary.setText(product.getName());
            // A min or max price of zero or less shows "现场消费" in the old-price field and hides the
            // new price and its unit. For min 80 and max 100, the view shows 80 and a
            // struck-through 100; for min 100 and max 100, the old price is hidden.
            if (product.getMinCount() <= 0 || product.getMaxCount() <= 0) {
                productOldPrice.setText("现场消费");
                productNewPrice.setVisibility(View.GONE);
                productYuan.setVisibility(View.GONE);
            } else {
                productNewPrice.setText("" + product.getMinCount());
                productOldPrice.setText("" + product.getMaxCount());
                if (product.getMinCount() == product.getMaxCount()) {
                    productOldPrice.setVisibility(View.GONE);
                }
                // The strike-through flag is set on the old price's paint even when that view has
                // just been hidden.
                productOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        // Each run of init sets the lottery button's visibility from isIsLottery, in both
        // directions.
        if(brand.isIsLottery()){
            btnChouJiang.setVisibility(View.VISIBLE);
        }else{
            btnChouJiang.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from LoadBrandDetail's onPostExecute, after brand has been assigned, which is
     * why these listeners use brand directly.
     */
    private void setClickListener() {
        btnChouJiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A user who is not logged in is sent to AuthLoginActivity with "isMainComing",
                // and the tap does nothing else.
                if(!SystemUtil.isUserLogin()){
                    Intent intent = new Intent(mContext, AuthLoginActivity.class);
                    intent.putExtra("isMainComing", true);
                    startActivity(intent);
                }else{
                    // The lottery URL is built from the user id, the shop id, the device id from
                    // TelephonyManager, the MD5 of the brand id's decimal digits, the app id and
                    // the token. The user id is 0 when there is no account or its id is 0. The
                    // page then opens in SettingAbout titled "抽奖".
                    TelephonyManager telephonyManager=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
                    String imei=telephonyManager.getDeviceId();
                    int uId = 0 ;
                    if (BaseApplication.getInstance().getUserAccount() !=null && BaseApplication.getInstance().getUserAccount().getuId() !=0){
                        uId = BaseApplication.getInstance().getUserAccount().getuId();
                    }
                    String md5 = MD5.getMD5("" + brandId);
                    // APP_ID_FINAL is used when it is non-zero and APP_ID otherwise. The share URL
                    // in loadTitleBar makes the same choice.
                    int appId = ConstData.APP_ID_FINAL == 0 ? ConstData.APP_ID : ConstData.APP_ID_FINAL;  
                    String url = ConstData.ShareUrl+"cj/index.aspx?user_id=" +uId+"&shop_id="+brandId +"&deviceid=" + imei +"&md5=" + md5 + "&app_id=" + appId +"&token=" + ConstData.TOKEN;
                    Intent intent = new Intent(mContext, SettingAbout.class);
                    intent.putExtra("title", "抽奖");
                    intent.putExtra("url", url);
                    intent.putExtra("id", 0);
                    startActivity(intent);
                }
            }
        });
        rlCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.call(BrandDetailedActivity.this, brand.getTel());
            }
        });
        rlAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the brand's coordinates, address and store name to AmapActivity.
                Intent intent = new Intent(mContext, AmapActivity.class);
                intent.putExtra("y", brand.getY());
                intent.putExtra("x", brand.getX());
                intent.putExtra("address", brand.getAddress());
                intent.putExtra("shopname", brand.getStarName());
                startActivity(intent);
            }
        });
        rlNewPreferential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CommonBrandWareActivity for this shop's activities. The extras are the
                // shop id, the search type "preferential", the grid item layout, the six view ids
                // inside that layout, and the detail screen's class name as a string.
                Intent intent = new Intent(mContext, CommonBrandWareActivity.class);
                intent.putExtra("shopId", brandId);
                intent.putExtra("searchType", "preferential");
                intent.putExtra("layoutId", R.layout.common_preferential_main_grid_item);
                intent.putExtra("viewId", new int[]{
                        R.id.preferential_item_ImgPreferential,
                        R.id.tv_preferential_item_tvshopName,
                        R.id.preferential_item_txt_mapcontent,
                        R.id.preferential_item_tvdistance,
                        R.id.preferential_item_txtPreferentialContext,
                        R.id.preferential_detail_isStick});
                intent.
                        putExtra("class", "com.evvitix.autocitytime.preferential.activity.PreferentialDetailActivity");
                startActivity(intent);
            }
        });
        btnwei.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {               
                // Repeats the same title-and-URL test that showWeiButton used to decide the
                // button's visibility.
                if(brand.getTitle() != null && brand.getUrl() != null){
                    Intent intent = new Intent(mContext, SettingAbout.class);
                        intent.putExtra("title", brand.getTitle());
                        intent.putExtra("url", brand.getUrl());
                        startActivity(intent);
                }
                
            }
        });
        // Same as the activity list above, but with the "product" search type, the product item
        // layout and ProductDetailsActivity as the detail screen.
        rlNewProduct.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonBrandWareActivity.class);
                intent.putExtra("shopId", brandId);
                intent.putExtra("searchType", "product");
                intent.putExtra("layoutId", R.layout.common_product__main_grid_item);
                intent.putExtra("viewId", new int[]{
                        R.id.preferential_item_ImgPreferential,
                        R.id.tv_preferential_item_tvshopName,
                        R.id.prce_item_txtPriceContext,
                        R.id.price_item_txt_shopContent,
                        R.id.product_main_qiangico,
                        R.id.preferential_item_txt_menDiancontent});
                intent.
                        putExtra("class", "com.evvitix.autocitytime.product.activity.ProductDetailsActivity");
                startActivity(intent);
            }
        });
        rlComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SystemUtil.showToast(mContext, "该功能未开放");
            }
        });
        rlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in goes to AuthLoginActivity. Otherwise brand.isJoin()
                // chooses the direction: false adds the favourite, true removes it.
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(mContext, AuthLoginActivity.class);
                    intent.putExtra("isMainComing", true);
                    startActivity(intent);
                } else if (brand != null && brand.isJoin() == false) {
                    addBrandInterest(false);
                } else {
                    addBrandInterest(true);
                }
            }
        });
        openPreferential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the previewed activity by its aid. The tap does nothing when the brand has
                // no preview.
                if (brand.getPreferential() != null) {
                    Intent intent = new Intent(mContext, PreferentialDetailActivity.class);
                    intent.putExtra("activity_id", brand.getPreferential().getAid());
                    startActivity(intent);
                }
            }
        });
        openProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brand.getProduct() != null) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("product_id", brand.getProduct().getAid());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * isShouCang tells whether the brand is already favourited: false adds it and true deletes it,
     * in both cases by brand gId and the current user's id. On success, onPostExecute flips
     * brand's join flag, moves the number in txtLike and the account's likeBrand count by one, and
     * saves the account with writeUserInfo.
     */
    private void addBrandInterest(final boolean isShouCang) {
        interestTask = new AsyncTask<Void, Void, ErrorInfo>() {
            @Override
            protected ErrorInfo doInBackground(Void... params) {
                ErrorInfo err = null;
                if (!isShouCang) {
                    err = BrandService.addBrandInterest(brand.getgId(), BaseApplication.getInstance().getUserAccount().getuId());
                } else {
                    err = BrandService.delBrandInterest(brand.getgId(), BaseApplication.getInstance().getUserAccount().getuId());
                }
                return err;
            }

            @Override
            protected void onPostExecute(ErrorInfo result) {
                // A null result shows nothing. A failed result shows the server message only while
                // an account exists.
                if (result != null) {
                    if (result.isTrue()) {
                        if (!isShouCang) {
                            SystemUtil.showToast(mContext, "收藏成功");
                            brand.setJoin(true);
                            // The new count is derived from the text on screen rather than from
                            // brand.getCollections(), so repeated toggles keep following what is
                            // shown. For example, "12" becomes "13" after adding and goes back to
                            // "12" after removing.
                            String sNum = txtLike.getText().toString();
                            int num = Integer.parseInt(sNum);
                            num++;
                            txtLike.setText("" + num);
                            BaseApplication.getInstance().getUserAccount().setLikeBrand(BaseApplication.getInstance().getUserAccount().getLikeBrand() + 1);
                            writeUserInfo(BaseApplication.getInstance().getUserAccount());
                        } else { // 取消收藏
                            SystemUtil.showToast(mContext, "取消收藏");
                            brand.setJoin(false);
                            String sNum = txtLike.getText().toString();
                            int num = Integer.parseInt(sNum);
                            num--;
                            txtLike.setText("" + num);
                            BaseApplication.getInstance().getUserAccount().setLikeBrand(BaseApplication.getInstance().getUserAccount().getLikeBrand() - 1);
                            writeUserInfo(BaseApplication.getInstance().getUserAccount());
                        }
                    } else {
                        if (BaseApplication.getInstance().getUserAccount() != null) {
                            SystemUtil.showToast(mContext, result.getErrMessage());
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * For request code 101 with a logged-in account (non-zero id), the brand is added to
     * favourites unless it is already joined, in which case "已收藏" is shown. Unlike onPostExecute
     * in addBrandInterest, this path does not call writeUserInfo.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserAccount().getuId() != 0) {
                if (brand != null && brand.isJoin() == false) {
                    ErrorInfo err = BrandService.addBrandInterest(brand.getgId(),
                            BaseApplication.getInstance().getUserAccount().getuId());
                    if (err != null) {
                        if (err.isTrue()) {
                            SystemUtil.showToast(mContext, "收藏成功");
                            brand.setJoin(true);
                            String sNum = txtLike.getText().toString();
                            int num = Integer.parseInt(sNum);
                            num++;
                            txtLike.setText("" + num);
                            BaseApplication.getInstance().getUserAccount().setLikeBrand(BaseApplication.getInstance().getUserAccount().getLikeBrand() + 1);
                        } else {
                            if (BaseApplication.getInstance().getUserAccount() != null) {
                                SystemUtil.showToast(mContext, err.getErrMessage());
                            }
                        }
                    }
                } else {
                    SystemUtil.showToast(mContext, "已收藏");
                }
            }
        }
    }

    /**
     * The title-bar button finishes the screen and starts MainActivity when isJpush is set. The
     * share button is attached before the load finishes, so it checks brand and ignores taps until
     * brand is set.
     */
    protected void loadTitleBar() {
        findTitleBar(R.id.view_titleber);
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        titleBar.setwidget_Button(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isJpush) {
                    BrandDetailedActivity.this.finish();
                    Intent intent = new Intent(BrandDetailedActivity.this,
                            MainActivity.class);
                    BrandDetailedActivity.this.startActivity(intent);
                } else {
                    BrandDetailedActivity.this.finish();
                }
            }
        });
        titleBar.setImageButtonOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brand != null) {
                    int uId = 0;
                    if (BaseApplication.getInstance().getUserAccount() != null) {
                        uId = BaseApplication.getInstance().getUserAccount().getuId();
                    }
                    String content = "#" + brand.getStarName() + "#，品牌汇聚，商家云集，@城市时光app ，给你不一样的优质体验。";
                    // The format takes the app id, user id and brand id in that order. For
                    // example, app id 5, user 0 and brand 42 give ShareUrl +
                    // "5-0-42-3-android.htm".
                    String shareUrl = ConstData.ShareUrl + "%1$s-%2$s-%3$s-3-android.htm";
                    shareUrl = String.format(shareUrl, (ConstData.APP_ID_FINAL == 0 ? ConstData.APP_ID : ConstData.APP_ID_FINAL), uId, brandId);
                    String imageUrl = "";
                    if (brand.getStarLogo() != null && !brand.getStarLogo().equals("")) {
                        imageUrl = brand.getStarLogo();
                    }
                    // Both coordinates stay 0 when the application holds no MapModel. Otherwise
                    // longitude goes to x and latitude to y.
                    float x = 0f, y = 0f;
                    MapModel mapModel = BaseApplication.getInstance().getMapModel();
                    if (mapModel != null) {
                        x = (float) mapModel.getLongitude();
                        y = (float) mapModel.getLatitude();
                    }
                    // share_type and info_id are inherited fields that are set just before
                    // showShare is called.
                    share_type = 3;
                    info_id = brandId;
                    showShare(false, null, brand.getStarName(), content, shareUrl, imageUrl, x, y);
                }
            }
        });
        titleBar.setTitleText(R.string.brand_detailed);
    }

    /**
     * The back key finishes the screen and also starts MainActivity when isJpush is set. Every
     * key, back included, is then passed to super.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isJpush) {
                BrandDetailedActivity.this.finish();
                Intent intent = new Intent(this, MainActivity.class);
                this.startActivity(intent);
            } else {
                BrandDetailedActivity.this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * finish is called again after super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BrandDetailedActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the load task here matters because onPostExecute only skips its work when
        // isCancelled() is true; otherwise init() would write into views that are nulled below.
        // A favourite request still finishes, but its onPostExecute, which writes to txtLike, is
        // skipped.
        if (brandDetailThread != null) {
            brandDetailThread.cancel(true);
        }
        if (interestTask != null) {
            interestTask.cancel(false);
        }
        // Every view field except btnwei is cleared, and the layout is replaced by an empty
        // TextView before super.onDestroy.
        rlCall = null;
        rlAddress = null;
        rlNewPreferential = null;
        rlNewProduct = null;
        ivLogo = null;
        ivGrade = null;
        tvTellNumber = null;
        tvAddress = null;
        tvStoreName = null;
        tvStoreDetail = null;
        rlLike = null;
        rlComment = null;
        txtLike = null;
        txtChat = null;
        preferentialImage = null;
        productImage = null;
        preferentialSummary = null;
        productSummary = null;
        productNewPrice = null;
        productOldPrice = null;
        productYuan = null;
        openPreferential = null;
        openProduct = null;
        newPreferentialNumber = null;
        newProductNumber = null;
        storeBg = null;
        llNewsActivityContainer = null;
        llNewsProductContainer = null;
        btnChouJiang = null;
        juli = null;
        setContentView(new TextView(this));
        super.onDestroy();
    }


    /**
     * Loads the brand details off the main thread and hands the result to the activity.
     */
    class LoadBrandDetail extends AsyncTask<Void, Void, Brand> {

        @Override
        protected Brand doInBackground(Void... params) {
            Brand brand = null;
            // A task cancelled before doInBackground starts returns null without sending a
            // request.
            if (isCancelled()) {
                brand = null;
            } else {
                // The request uses user id 0 when no account exists.
                int uid = 0;
                if (BaseApplication.getInstance().getUserAccount() != null) {
                    uid = BaseApplication.getInstance().getUserAccount().getuId();
                }
                brand = BrandService.getBrandDetails_V2(brandId, uid);
            }
            return brand;
        }

        @Override
        protected void onPostExecute(Brand result) {
            // A cancelled task does nothing here. A null result shows "没有数据" and finishes the
            // activity.
            if (!isCancelled()) {
                if (result != null) {
                    brand = result;
                    // init must run before showWeiButton and setClickListener: all three read brand, which
                    // is assigned on the line above.
                    init();
                    showWeiButton();
                    hideLoadView();
                    setClickListener();
                } else {
                    SystemUtil.showToast(mContext, "没有数据");
                    finish();
                }
            }
        }
    }
}
