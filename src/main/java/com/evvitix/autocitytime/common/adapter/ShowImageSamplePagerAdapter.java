/*
 * Pages through a list of image URLs, building one full-size ImageView per page and loading it
 * through SystemUtil with the ISamplePager passed along. The page view itself is the key object,
 * so instantiateItem, isViewFromObject and destroyItem match pages by identity. The constructor
 * used decides the loading call: with a Handler, that Handler goes to SystemUtil, and without one
 * a default drawable is passed instead.
 */
package com.evvitix.autocitytime.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.List;

public class ShowImageSamplePagerAdapter extends PagerAdapter  {

	private List<String> images;

	private ISamplePager samplePager;
	private Context context;
	/**
	 * Stays null when the three-argument constructor is used, which sends instantiateItem down the
	 * default-drawable path.
	 */
	private Handler handler;
	private AsyncNewImageLoader mAsyncImageLoader;


	public ShowImageSamplePagerAdapter(Context mContext, ISamplePager iSamplePager, List<String> images) {
		context = mContext;
		samplePager = iSamplePager;
		this.images = images;
		mAsyncImageLoader = BaseApplication.getInstance()
				.getAsyncNewImageLoader();

	}
	public ShowImageSamplePagerAdapter(Context mContext, ISamplePager iSamplePager, List<String> images,Handler handler) {
		context = mContext;
		samplePager = iSamplePager;
		this.images = images;
		this.handler=handler;
		mAsyncImageLoader = BaseApplication.getInstance()
				.getAsyncNewImageLoader();

	}
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// Each page gets a new view with no recycling, and the pager drops it again through
		// destroyItem.
		ImageView imageView=new ImageView(context);
		if(handler!=null){
			SystemUtil.initImagesDefinition(context, images.get(position), imageView,
					mAsyncImageLoader, false, handler, true, samplePager);
		}else{
			SystemUtil.initImagesDefinition(context, images.get(position), imageView,
					mAsyncImageLoader, false, R.drawable.default_activity, true, samplePager);
		}
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works here because instantiateItem returns the very view it added to the
		// container.
		return view == object;
	}


	public interface ISamplePager {
		void mainfinish();
	}
	class PhotoHolder {
		public ImageView imageShowPhoto;
	};

}
