/*
 * Fetches a long description on a background thread and shows it in a WebView. It shows an
 * activity's notice when typeId is "Preferential", and a product's brief otherwise. Both kinds
 * read their id from the "product_id" extra. The current user's uId goes with the request, or 0
 * when no account is loaded.
 */
package com.evvitix.autocitytime;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.evvitix.autocitytime.common.model.PreferentialDetails;
import com.evvitix.autocitytime.common.model.ProductDetails;
import com.evvitix.autocitytime.common.service.PreferentialService;
import com.evvitix.autocitytime.common.service.ProductService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

/**
 * 图文详情：活动的说明或商品的介绍
 */
public class CommonGraphicDetailsActivity extends BaseActivity {
    private static final String TAG = "CommonGraphicDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_graphic_details);
        final int id = getIntent().getIntExtra("product_id", 0);
        // The comparison is case-sensitive, so "preferential" takes the product path.
        final boolean isPreferential = "Preferential".equals(getIntent().getStringExtra("typeId"));
        final WebView webView = (WebView) findViewById(R.id.wv_common_graphic_details);
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText("图文详情");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        // getUserAccount can be null before readUserInfo has run; 0 is sent in that case.
        final int uId = BaseApplication.getInstance().getUserAccount() != null
                ? BaseApplication.getInstance().getUserAccount().getuId() : 0;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                if (isPreferential) {
                    PreferentialDetails details = PreferentialService.getPreferentialDetails(id, uId);
                    return details == null ? null : details.getNotice();
                }
                // Errors from the product lookup are logged and become null, which the UI reports
                // as a network failure.
                try {
                    ProductDetails details = ProductService.getProductDetails("get_product_details", ProductService.CHILD_URL_MARKET, id, uId);
                    return details == null ? null : details.getBrief();
                } catch (Exception e) {
                    SystemUtil.log(TAG, "获取商品详情失败：" + e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String content) {
                // null covers a failed request, missing details and missing text alike.
                if (content == null) {
                    SystemUtil.showToast(CommonGraphicDetailsActivity.this, "网络异常，读取数据失败!");
                } else {
                    SystemUtil.setWebviewData(CommonGraphicDetailsActivity.this, webView, content, null);
                }
            }
        }.execute();
    }
}
