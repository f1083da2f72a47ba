/*
 * Shows Brand items in a grid, sizing each logo from a third of the display width, and asks a
 * listener for more data as the grid nears its end. getView binds the name and distance and loads
 * the logo with Picasso, except when the wifi-only setting is on and the device is off wifi. It
 * then checks whether the row is among the last few to call gridViewLoadData. The isLoad flag
 * blocks repeat calls until the list size no longer matches the recorded total, which happens once
 * the host appends items to the shared list and the grid binds rows again.
 */
package com.evvitix.autocitytime.brand.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.Brand;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.List;

public class BrandMainGridViewAdapter extends BaseAdapter {
	private static final String TAG = "BrandMainGridViewAdapter";
	private Context mContext;
	private LayoutInflater inflater;
	private List<Brand> brandList = null;
	private AsyncNewImageLoader mAsyncNewImageLoader;
	private int logoWidth = 0;
	private IGridViewLoadData mListener;
	private int total;

	public BrandMainGridViewAdapter(Context context, List<Brand> list,
			GridView cBrandMainGrid, Display display,
			IGridViewLoadData listener) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.brandList = list;
		mAsyncNewImageLoader = BaseApplication.getInstance()
				.getAsyncNewImageLoader();
		// Example: on a 720-pixel-wide display logoWidth is 720 / 3 - 20 = 220, so each logo is
		// laid out at 220 by 190.
		this.logoWidth = display.getWidth() / 3 - 20;
		this.mListener = listener;
		total = list.size();
	}

	@Override
	public int getCount() {
		return brandList.size();
	}

	@Override
	public Object getItem(int position) {
		return brandList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BrandItem brandItem;
		if (convertView == null) {
			brandItem = new BrandItem();

			convertView = inflater.inflate(R.layout.common_brand_main_grid_item,
					null);
			brandItem.ivLogo = (ImageView) convertView
					.findViewById(R.id.iv_brand_main_item_logo);
			brandItem.txtStoreName = (TextView) convertView
					.findViewById(R.id.txt_brand_main_item_storeName);
			brandItem.txtJuli = (TextView) convertView
					.findViewById(R.id.txt_brand_main_item_juli);
			// The size is applied only when a row is inflated; recycled rows keep it.
			brandItem.ivLogo.setLayoutParams(new RelativeLayout.LayoutParams(
					logoWidth, logoWidth - 30));
			convertView.setTag(brandItem);
		} else {
			brandItem = (BrandItem) convertView.getTag();
		}
		Brand brand = brandList.get(position);

		brandItem.txtStoreName.setText(brand.getStarName());
		brandItem.txtJuli.setText(brand.getDistanceString() + "");
		String imgString = brand.getStarLogo();
		if (BaseApplication.getInstance().getSettingSystem().isWifiLoadImage()) { // 只有wifi的情况下才会加载图片
			if (SystemUtil.isWifi(mContext)) {
				setImage(imgString, brandItem.ivLogo);
			} else {
				// Off wifi under that setting, the default image is shown and the tag cleared
				// instead of starting any load.
				brandItem.ivLogo.setImageResource(R.drawable.default_activity);
				brandItem.ivLogo.setTag("");
			}
		} else {
			setImage(imgString, brandItem.ivLogo);
		}

		// Example with 20 brands: positions 16 to 19 give lastPositon 17 to 20, inside the range
		// 17 to 20, so the first of those rows bound fires one load request and sets isLoad.
		int lastPositon = position + 1;
		if (lastPositon >= brandList.size() - 3
				&& lastPositon <= brandList.size() && !isLoad) {
			isLoad = true;
			if (mListener != null) {
				mListener.gridViewLoadData();
			}
		}
		// After the list grows, say from 20 to 40, total no longer matches, so isLoad is cleared.
		// This runs after the trigger check, so the reset only takes effect from the next bind.
		if (total != brandList.size()) {
			isLoad = false;
			total = brandList.size();
		}
		return convertView;
	}

	/**
	 * An empty or null URL cancels any pending Picasso request on the view, so a recycled cell
	 * cannot later receive the previous brand's logo.
	 */
	void setImage(String imgString, ImageView iv) {
		if (imgString != null && imgString.length() != 0) {
            Picasso.with(mContext).load(imgString).placeholder(R.drawable.default_activity).into(iv);
		} else {
			Picasso.with(mContext).cancelRequest(iv);
			iv.setImageResource(R.drawable.default_activity);
			iv.setTag("");
		}
	}

	class BrandItem {
		ImageView ivLogo;
		TextView txtStoreName;
		TextView txtJuli;
	}

	/**
	 * Package-visible and false by default, so the first approach to the end of the list can
	 * trigger a load.
	 */
	boolean isLoad;

	/**
	 * Implemented by the host to fetch more brands and add them to the list this adapter holds.
	 */
	public interface IGridViewLoadData {
		public void gridViewLoadData();
	}

}
