/*
 * Shows a fixed grid of four image cells for preferential items. Each cell gets a big logo that
 * Picasso loads from the list entry, or a placeholder drawable when the entry is missing, null or
 * has an empty logo string.
 */
package com.evvitix.autocitytime.preferential.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.PreferentialDetails;
import com.evvitix.citytest.R;

import java.util.List;

/**
 * 特惠或广告
 * 
 */
public class PrefernetialOtherNewAdapter extends BaseAdapter {
	private Context mContext;
	private List<PreferentialDetails> preferentialList;
	/**
	 * Read once in the constructor from the application singleton and used to size every cell.
	 */
	private int screenWidth ;

	public PrefernetialOtherNewAdapter(Context contexts, List<PreferentialDetails> preferentialList) {
		this.mContext = contexts;
		this.preferentialList = preferentialList;
		screenWidth = BaseApplication.getInstance().getScreenWidth();
	}

	@Override
	public int getCount() {
		// The count is four whatever the list size, so getView must handle positions past the end
		// of the list.
		return 4 ;
	}

	@Override
	public Object getItem(int position) {
		return preferentialList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview = new ImageView(mContext);
		// Each cell is half the screen width minus 60 pixels wide and 200 high. For a 1080-pixel
		// screen that is 1080/2-60 = 480 by 200.
		imageview.setLayoutParams(new AbsListView.LayoutParams(screenWidth/2-60,200));
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageview.setBackgroundColor(Color.BLUE);

		// 固定显示4格，没有数据的格子显示占位图
		if (position >= preferentialList.size()) {
			imageview.setImageResource(R.drawable.quan_tuo_ming);
		}else{
			if (preferentialList.get(position) == null
					|| "".equals(preferentialList.get(position).getBiglogo())) {
				imageview.setImageResource(R.drawable.quan_tuo_ming);
			}else{
				// The gray background drawable shows until Picasso finishes loading the logo URL
				// into this view.
				Picasso.with(mContext).load(preferentialList.get(position).getBiglogo())
				.placeholder(R.drawable.shangpin_bg_gray)
				.into(imageview);
			}
		}

		return imageview;
	}
}
