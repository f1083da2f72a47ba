/*
 * Backs a list of HotmanModel rows. getView inflates a row or reuses one, then fills in the
 * avatar, the name, an optional description and a follow-state button, and passes button taps to
 * an IHotManListener by position. The list is held by reference, so a caller that changes it must
 * refresh the list view to keep getCount and getView in step. setShowAddBtn only stores a flag
 * that getView reads, so it applies only to rows bound after the next redraw.
 */
package com.evvitix.autocitytime.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.HotmanModel;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.List;

public class HotManAdapter extends BaseAdapter {

	/**
	 * Backing data for getCount, getItem and getView.
	 */
	private List<HotmanModel> hotmanlist;

	protected static final String TAG = "CommonCommentNewAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	private AsyncNewImageLoader mAsyncNewImageLoader;
	private IHotManListener listener;
	/**
	 * Defaults to true, so the button shows until setShowAddBtn(false) is called and the rows are
	 * bound again.
	 */
	private boolean isShowAddBtn=true;
	public HotManAdapter(Context context,
			List<HotmanModel> hotmanlist,IHotManListener iHotManListener) {
		mContext = context;
		this.hotmanlist = hotmanlist;
		mInflater = LayoutInflater.from(this.mContext);
		this.listener=iHotManListener;
		mAsyncNewImageLoader = BaseApplication.getInstance()
				.getAsyncNewImageLoader();
	}

	@Override
	public int getCount() {
		return hotmanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return hotmanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position itself, so ids shift when items are inserted or removed ahead
		// of a row.
		return position;
	}
	public void setShowAddBtn(boolean showAddBtn){
		isShowAddBtn=showAddBtn;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {

		DarenListItem item;
		HotmanModel target = hotmanlist.get(position);
		// A fresh row is inflated, and its child views are looked up once and cached as a
		// DarenListItem in the row's tag. A recycled convertView reuses that holder, so each
		// property set below overwrites what the previous item left on the same views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.daren_items, null);
			item = new DarenListItem();
			item.avatar = (ImageView) convertView
					.findViewById(R.id.daren_avatar);
			item.description = (TextView) convertView
					.findViewById(R.id.daren_description);
			item.user_name = (TextView) convertView
					.findViewById(R.id.tv_darenname);
			item.rank = (ImageView) convertView.findViewById(R.id.daren_rank);
			item.is_add = (Button) convertView.findViewById(R.id.btn_is_add);
			convertView.setTag(item);
		} else {
			item = (DarenListItem) convertView.getTag();
		}
		// A null or empty avatar gets the transparent default, so a recycled row drops the
		// previous avatar and any avatar still loading for it.
		if (target.getAvatar() != null && !"".equals(target.getAvatar())) {
			SystemUtil.initImagesToRoundDefinition(mContext,target.getAvatar(), item.avatar,
					mAsyncNewImageLoader, false, 0);
		} else {
			SystemUtil.initImagesToRoundDefinition(mContext, null, item.avatar,
					mAsyncNewImageLoader, false, R.drawable.quan_tuo_ming);
		}

		// A null description and an empty one take the same layout: the description view is hidden
		// and the name is centered. Otherwise the name is pinned top-start above the visible
		// description.
		if (target.getDescription()==null) {
			item.description.setVisibility(View.GONE);
			item.user_name.setGravity(Gravity.CENTER);
			item.user_name.setText(target.getUser_name());
		} else if(target.getDescription().equals("")) {
			item.description.setVisibility(View.GONE);
			item.user_name.setGravity(Gravity.CENTER);
			item.user_name.setText(target.getUser_name());
		}
		else {
			item.description.setVisibility(View.VISIBLE);
			item.user_name.setGravity(Gravity.TOP | Gravity.START);
			item.user_name.setText(target.getUser_name());
			item.description.setText(target.getDescription());
		}

		// The status value picks the button background. The values 1, 0, 2 and 3 each have their
		// own drawable and clear the text, and any other value, such as -1 or 4, falls to the last
		// drawable.
		if (target.getStatus() == 1) {
			item.is_add.setBackgroundResource(R.drawable.no_attention);
			item.is_add.setText("");
			item.is_add.setTextColor(mContext.getResources().getColor(R.color.bg_color));
		} else if (target.getStatus() == 0) {
			item.is_add.setBackgroundResource(R.drawable.guanzhu_noselected);
			item.is_add.setText("");
			item.is_add.setTextColor(mContext.getResources().getColor(R.color.bg_color));
		}else if (target.getStatus() == 2) {
			item.is_add.setBackgroundResource(R.drawable.yes_changtai);
			item.is_add.setText("");
			item.is_add.setTextColor(mContext.getResources().getColor(R.color.bg_color));
		} else if (target.getStatus() == 3) {
			item.is_add.setBackgroundResource(R.drawable.is_hufen);
			item.is_add.setText("");
			item.is_add.setTextColor(mContext.getResources().getColor(R.color.bg_color));
		} else {
			item.is_add.setBackgroundResource(R.drawable.yes_yixuan);
		}

		// A new listener is set on each bind, so a recycled button reports the position of the row
		// it now shows, captured through the final parameter.
		item.is_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickGuanZhu(position);
				}
			}
		});
		// Visibility is set both ways on every bind, so a recycled row always matches the current
		// flag.
		if(!isShowAddBtn){
			item.is_add.setVisibility(View.GONE);
		} else {
			item.is_add.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Callback for the row button. It receives the adapter position, which the receiver can pass
	 * to getItem.
	 */
	public static interface IHotManListener{
		public void clickGuanZhu(int position);
	}
	/**
	 * Per-row view holder, stored as the row's tag.
	 */
	class DarenListItem {
		ImageView avatar;
		TextView description,user_name;
		ImageView rank;
		Button is_add;

	}

}
