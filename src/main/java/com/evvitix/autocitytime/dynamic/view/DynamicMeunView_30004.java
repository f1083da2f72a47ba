/*
 * Shows a popular-brand strip: a heading and three image cells with captions, filled from the
 * first three Menus_0_Info entries. Only the list constructor builds it, and only for a non-empty
 * list whose first entry has a non-zero AID. init picks a cell width from the screen width, loads
 * the images and captions, and sizes all six cells to that width. Tapping an image opens
 * BrandDetailedActivity with that entry's AID, and tapping the heading opens CommonListActivity
 * with TYPE 3.
 */
package com.evvitix.autocitytime.dynamic.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.CommonListActivity;
import com.evvitix.autocitytime.brand.activity.BrandDetailedActivity;
import com.evvitix.autocitytime.common.adapter.DynamicMeunView30000Adapter;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.citytest.R;

import java.util.List;

/**
 * 热门品牌
 */
public class DynamicMeunView_30004 extends MyBaseLinearLayout {

	private static final String TAG = "DynamicMeunView_30004";
	protected DynamicMeunView30000Adapter adapter;
	protected List<Menus_0_Info> menus_0_Infos;
	protected Context mContext;
	TextView tv_dynamic_tittle;
	ImageView  left_image;
	ImageView center_image;
	ImageView right_image;
	TextView left_text;
	TextView center_text;
	TextView right_text;
	RelativeLayout ll_xinpin;

	public DynamicMeunView_30004(Context context) {
		super(context);
	}

	public DynamicMeunView_30004(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicMeunView_30004(Context context,
								 List<Menus_0_Info> menus_0_Infos) {
		super(context);
		//加载热门品牌布局
		mContext = context;
		this.menus_0_Infos = menus_0_Infos;
		// A null list throws here. An empty list, or a first AID of 0, skips init and leaves the
		// view empty.
		if(menus_0_Infos.size() > 0){
			if(menus_0_Infos.get(0).AID !=0){
				init();
			}
		}
	}

	/**
	 * 初始化加载热门品牌布局
	 */
	protected void init() {
		// The layout must contain every view looked up below, since each result is used without a
		// null check.
		LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_30004, this);
		ll_xinpin = (RelativeLayout) findViewById(R.id.ll_xinpin);
		float cellWidth = 0;
		// Cell width depends on the screen width w. 471–489 gives (w-120)/3, 711–729 gives
		// (w-160)/3, and 731–1109 gives (w-240)/3. The division is on ints, so 720 gives 560/3 =
		// 186. Any other width, including exactly 730, leaves 80dp for the gaps, as 120, 160 and
		// 240 px are at 1.5, 2 and 3 times density.
		int screenWidth = BaseApplication.getInstance().getScreenWidth();
		if (470 < screenWidth && screenWidth < 490) {
			cellWidth = (screenWidth - 120) / 3;
		} else if (710 < screenWidth && screenWidth < 730) {
			cellWidth = (screenWidth - 160) / 3;
		} else if (730 < screenWidth && screenWidth < 1110) {
			cellWidth = (screenWidth - 240) / 3;
		} else {
			// For example, a 1440-wide screen at density 4 gives 80*4 = 320, and (1440-320)/3 =
			// 373.
			cellWidth = (screenWidth - (int) (80 * getResources().getDisplayMetrics().density)) / 3;
		}
		left_image = (ImageView) findViewById(R.id.left_image);
		center_image = (ImageView) findViewById(R.id.center_image);
		right_image = (ImageView) findViewById(R.id.right_image);
		tv_dynamic_tittle = (TextView) findViewById(R.id.tv_dynamic_tittle);
		left_text = (TextView) findViewById(R.id.left_text);
		center_text = (TextView) findViewById(R.id.center_text);
		right_text = (TextView) findViewById(R.id.right_text);
		// With one or two entries, the images and captions stay unfilled and get no click
		// handlers, but the cells are still sized below.
		if(menus_0_Infos.size() >= 3){
			Picasso.with(mContext).load(menus_0_Infos.get(0).getImgUrl())
					.placeholder(R.drawable.default_activity)
					.into(left_image);
			Picasso.with(mContext).load(menus_0_Infos.get(1).getImgUrl())
					.placeholder(R.drawable.default_activity)
					.into(center_image);
			Picasso.with(mContext).load(menus_0_Infos.get(2).getImgUrl())
					.placeholder(R.drawable.default_activity)
					.into(right_image);
			left_text.setText(menus_0_Infos.get(0).getShopName());
			center_text.setText(menus_0_Infos.get(1).getShopName());
			right_text.setText(menus_0_Infos.get(2).getShopName());
			//点击对于图片加载品牌详情页面
			left_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BrandDetailedActivity.class);
					// The entry is looked up when the image is tapped, by its fixed index 0, 1 or
					// 2.
					intent.putExtra("brandId", menus_0_Infos.get(0).getAID());
					mContext.startActivity(intent);
				}
			});

			center_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BrandDetailedActivity.class);
					intent.putExtra("brandId", menus_0_Infos.get(1).getAID());
					mContext.startActivity(intent);
				}
			});

			right_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BrandDetailedActivity.class);
					intent.putExtra("brandId", menus_0_Infos.get(2).getAID());
					mContext.startActivity(intent);
				}
			});

		}

		// Images become square cells of cellWidth. Captions share that width and use
		// WRAP_CONTENT for height.
		setlayoutparams(cellWidth, cellWidth, left_image);
		setlayoutparams(cellWidth, cellWidth, center_image);
		setlayoutparams(cellWidth, cellWidth, right_image);
		// WRAP_CONTENT is a negative constant, and it keeps its value when cast to float and back
		// to int.
		setlayoutparams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT,left_text);
		setlayoutparams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT,center_text);
		setlayoutparams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT,right_text);
		
		tv_dynamic_tittle.setText("热门品牌");
		findViewById(R.id.title_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CommonListActivity.class);
						intent.putExtra("isShowBack", true);
						intent.putExtra("TYPE", 3);// 1为商品，2为活动, 3 品牌
						mContext.startActivity(intent);
					}
				});
	}


	/**
	 * Overwrites the width and height on the view's current layout params, truncating the floats
	 * to whole pixels. The params must be RelativeLayout.LayoutParams, so each view needs a
	 * RelativeLayout parent, or the cast throws.
	 */
	void setlayoutparams(float width, float height, View view) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = (int) width;
		params.height = (int) height;
		view.setLayoutParams(params);
	}
}
