/*
 * Builds a grid of like avatars from a HotmanModel list, creating new views on every getView call
 * instead of reusing convertView. Each cell is an AutoGridViewItem that wraps a center-cropped
 * ImageView. Position 0 can show a like icon in place of its avatar when showZanIcon is set, and
 * position 7 always shows the more icon, whatever model sits there.
 */
package com.evvitix.autocitytime.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.HotmanModel;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.AutoGridViewItem;
import com.evvitix.citytest.R;

import java.util.List;

/**点赞adapter
 */
public class ZanAdapter extends BaseAdapter{

	private Context mContext;

	private List<HotmanModel> hotmanModels;
	private AsyncNewImageLoader mAsyncImageLoader;
	/**
	 * False by default, so cell 0 shows the first avatar until showZanIcon(true) is called and the
	 * grid is drawn again.
	 */
	private boolean isShowZanIcon;

	public ZanAdapter(Context mContext,List<HotmanModel> hotmanModels){
		this.mContext=mContext;
		this.hotmanModels=hotmanModels;
		mAsyncImageLoader = BaseApplication.getInstance()
				.getAsyncNewImageLoader();
	}

	public void showZanIcon(boolean isShowZanIcon){
		this.isShowZanIcon=isShowZanIcon;
	}
	@Override
	public int getCount() {
		// The cell count is the full list size. With 9 models, cells 0 to 8 are drawn: cell 7
		// shows the more icon and cell 8 still shows the ninth avatar.
		return hotmanModels.size();
	}

	@Override
	public Object getItem(int position) {
		return hotmanModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The cell and its image are created new on each call, so no state from an earlier
		// position can carry over.
		AutoGridViewItem autoGridViewItem= new AutoGridViewItem(mContext);
		autoGridViewItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		ImageView imageview = new ImageView(mContext);
		imageview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// the eighth cell is the "more" entry
		if(position==7){
			imageview.setImageResource(R.drawable.icon_zan_more);
		}else if(position==0){
			if(isShowZanIcon){
				imageview.setImageResource(R.drawable.icon_zan);
			}else{
				String header = hotmanModels.get(position).getAvatar();
				// With a null or empty avatar no load starts, and the new view stays blank because
				// it is never reused.
				if (header != null && !header.equals("")) {
					SystemUtil.initImagesToRoundDefinition(mContext, header,imageview,
							mAsyncImageLoader, false,R.drawable.quan_tuo_ming);
				}
			}
		}else{
			// Cells other than 0 and 7 always load the model's own avatar, with the transparent
			// drawable as the default.
			String header = hotmanModels.get(position).getAvatar();
			if (header != null && !header.equals("")) {
				SystemUtil.initImagesToRoundDefinition(mContext, header,imageview,
						mAsyncImageLoader, false,R.drawable.quan_tuo_ming);
			}
		}
		autoGridViewItem.addView(imageview);
		return autoGridViewItem;
	}

}
