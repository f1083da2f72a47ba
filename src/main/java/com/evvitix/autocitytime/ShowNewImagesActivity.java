/*
 * Full-screen image viewer: it takes a list of image strings and a start index from the launching
 * Intent, pages through them with ShowImageSamplePagerAdapter, and shows a dot indicator that
 * follows the selected page. The adapter reports load progress through the handler created in
 * onCreate, which drives the progress bar and percent text, and it calls mainfinish to close the
 * screen. The handler must exist before init builds the adapter, which is why it is created before
 * findViews and init.
 */
package com.evvitix.autocitytime;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.autocitytime.common.adapter.ShowImageSamplePagerAdapter;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.view.PointPageView;
import com.evvitix.autocitytime.photoview.HackyViewPager;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

public class ShowNewImagesActivity extends BaseActivity implements
		ShowImageSamplePagerAdapter.ISamplePager {

	public static final String TAG = "ShowImagesActivity";
	/**
	 * Extra holding the image strings as a String ArrayList; without it nothing is shown.
	 */
	public static final String KEY_IMAGES = "images";
	/**
	 * Extra holding the int position of the first image to show.
	 */
	public static final String KEY_INDEX = "index";
	private ViewPager viewPager;
	private ShowImageSamplePagerAdapter adapter;
	private LinearLayout viewGroup;
	private PointPageView pageView;
	private List<String> images;
	private int index;

	private TextView text;
	private ProgressBar progessbar;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_show_images);
		// 图片加载进度显示
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Progress messages from the adapter: start shows the bar, progress sets the percentage
				// from "length", and finish hides the bar.
				case AsyncNewImageLoader.MSG_START:
					progessbar.setVisibility(View.VISIBLE);
					text.setVisibility(View.VISIBLE);
					break;

				case AsyncNewImageLoader.MSG_PROGRESS:
					// The value is used as a percent and capped at 100, e.g. 130 shows 100%.
					int length = msg.getData().getInt("length");
					if (length > 100) {
						length = 100;
					}
					progessbar.setProgress(length);
					text.setText(length + "%");
					break;
				case AsyncNewImageLoader.MSG_FINISH:
					progessbar.setVisibility(View.GONE);
					text.setVisibility(View.GONE);
					break;
				}
			}
		};
		loadTitleBar();
		findViews();
		init();
	}

	private void loadTitleBar() {
		this.findTitleBar(R.id.showimagestitlebar);
		titleBar.setVisibility(View.GONE);
	}

	private void findViews() {
		// The layout must hold a HackyViewPager here, or the cast fails.
		viewPager = (HackyViewPager) findViewById(R.id.guidePages);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		text = (TextView) findViewById(R.id.percent_tv);
		progessbar = (ProgressBar) findViewById(R.id.load_pb);
	}

	private void init() {
		// Starts with an empty list so images is non-null when there are no extras and init
		// returns early.
		if (images == null) {
			images = new ArrayList<String>();
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(KEY_IMAGES)) {
			images = bundle.getStringArrayList(KEY_IMAGES);
			if (bundle.containsKey(KEY_INDEX)) {
				index = bundle.getInt(KEY_INDEX);
				// An out-of-range start falls back to the first image, e.g. index 5 with 3 images
				// gives 0; a missing index key leaves the field at its default 0.
				if (index < 0 || index >= images.size()) {
					index = 0;
				}
			}
		} else {
			// Without images no adapter or dot indicator is created, leaving an empty pager.
			return;
		}
		adapter = new ShowImageSamplePagerAdapter(this, this, images, handler);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(index);

		pageView = new PointPageView(this);
		RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pageView.setLayoutParams(lpParams);
		// The indicator gets one dot per image and starts on the same page as the pager.
		pageView.setPageSize(images.size());
		pageView.setPageIndex(index);
		pageView.setPointSize(getResources().getDimensionPixelSize(
				R.dimen.point_page_default_size));
		pageView.setSelectPointSize(getResources().getDimensionPixelSize(
				R.dimen.point_page_select_size));
		pageView.setColor(Color.GRAY);

		viewGroup.addView(pageView);

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			if (pageView != null) {
				// Keeps the dot indicator on the page the user swiped to.
				pageView.setPageIndex(index);
			}
		}

	}

	@Override
	public void mainfinish() {
		// Called by the adapter to close the viewer.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Views and references are dropped first; the final MSG_FINISH message hides the progress
		// bar when the handler processes it.
		viewPager.removeAllViews();
		viewPager.removeAllViewsInLayout();
		viewPager = null;
		adapter = null;
		images.clear();
		images = null;
		pageView = null;
		viewGroup.removeAllViews();
		viewGroup = null;
		if (handler != null) {
			Message message = new Message();
			message.what = AsyncNewImageLoader.MSG_FINISH;
			handler.sendMessage(message);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes the viewer through finish.
		finish();
	};

}
