/*
 * Shows a list of AdvertModel items as swipeable images in a ViewPager, with a centred strip of
 * dots overlaid near the bottom. init builds both views. setAdvertisements or notifyDataSetChanged
 * stores the list, refreshes the pages and rebuilds one dot per item. setImgs must be called
 * before the list is set, or the dots get no background until the next page change. Dots follow
 * swipes only after setOnPageChangeListener has been called.
 */
package com.evvitix.autocitytime.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.AdvertModel;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页的图片轮播：ViewPager显示AdvertModel的图片，下面一排圆点。
 */
public class CommonDetailUserDefinedAdsView extends FrameLayout {

	private ViewPager viewPager;
	private LinearLayout llDots;
	/**
	 * Never null once a setter has run, because a null list is swapped for an empty one. getCount
	 * and initDots can therefore call size() with no null check. The caller's list is held as is.
	 */
	private List<AdvertModel> advertModels = new ArrayList<AdvertModel>();
	/**
	 * Drawable ids for the current dot and the other dots. The value 0 means not set, and
	 * selectDot then leaves that dot's background untouched.
	 */
	private int selectedDotRes;
	private int normalDotRes;
	/**
	 * The adapter reads the advertModels field on every call, so replacing the list is enough for
	 * it to see the new items.
	 */
	private AdsAdapter adapter = new AdsAdapter();

	public CommonDetailUserDefinedAdsView(Context context) {
		super(context);
		init(context);
	}

	public CommonDetailUserDefinedAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		// The pager is added first so that the dot strip, added later, is drawn on top of it.
		addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		llDots = new LinearLayout(context);
		llDots.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		// Lifts the dots 8dp above the bottom edge.
		lp.bottomMargin = dp(8);
		addView(llDots, lp);
	}

	private int dp(int value) {
		// Converts dp to pixels. At density 2.0, a value of 8 gives 16 px; the cast drops any
		// fraction.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public void setImgs(int selectedDotRes, int normalDotRes) {
		this.selectedDotRes = selectedDotRes;
		this.normalDotRes = normalDotRes;
	}

	public void setAdvertisements(List<AdvertModel> list) {
		advertModels = list == null ? new ArrayList<AdvertModel>() : list;
		// Setting the adapter again makes the pager rebuild its pages from the new list.
		viewPager.setAdapter(adapter);
		initDots();
	}

	/**
	 * Until this is called, the highlight stays on whichever dot initDots marked.
	 */
	public void setOnPageChangeListener() {
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	public void notifyDataSetChanged(List<AdvertModel> list) {
		advertModels = list == null ? new ArrayList<AdvertModel>() : list;
		// Because getItemPosition returns POSITION_NONE, this call recreates every page rather
		// than keeping the old images.
		adapter.notifyDataSetChanged();
		initDots();
	}

	private void initDots() {
		llDots.removeAllViews();
		for (int i = 0; i < advertModels.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			llDots.addView(dot, lp);
		}
		// Marks the dot for the pager's current page, which is 0 right after a fresh adapter.
		selectDot(viewPager.getCurrentItem());
	}

	private void selectDot(int position) {
		for (int i = 0; i < llDots.getChildCount(); i++) {
			// For example, at position 2 of 4 dots, dot 2 gets selectedDotRes and dots 0, 1 and 3
			// get normalDotRes.
			int res = i == position ? selectedDotRes : normalDotRes;
			if (res != 0) {
				llDots.getChildAt(i).setBackgroundResource(res);
			}
		}
	}

	private class AdsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return advertModels.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as gone, so that notifyDataSetChanged destroys and rebuilds all
			// pages.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Passes the item's getDescribes() value, the target view, the app's image loader and
			// R.drawable.default_activity to SystemUtil.initImages.
			SystemUtil.initImages(getContext(), advertModels.get(position).getDescribes(), imageView,
					BaseApplication.getInstance().getAsyncNewImageLoader(), false,
					R.drawable.default_activity, false, null);
			container.addView(imageView);
			// The view itself is the page key, which isViewFromObject compares by identity.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
