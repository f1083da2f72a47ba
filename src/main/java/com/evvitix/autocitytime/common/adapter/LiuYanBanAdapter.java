/*
 * Shows a list of CommonComment entries as rows with a round avatar, name, time and content, and
 * reuses rows through an Item holder kept in the view tag. An optional ILiuYan, set through
 * setILiuYan, receives taps on the avatar along with the tapped comment. setMaxLine can cap the
 * number of content lines. Both settings are read inside getView, so they only apply to rows bound
 * after they are set.
 */
package com.evvitix.autocitytime.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.CommonComment;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.List;

public class LiuYanBanAdapter extends BaseAdapter {
	private List<CommonComment> comments;
	private LayoutInflater inflater;
	private AsyncNewImageLoader mAsyncImageLoader;
	private Context mContext;
	private ILiuYan liuYan;
	/**
	 * Zero means the adapter imposes no cap, because getView applies only values above 2.
	 */
	private int maxLine = 0;

	public LiuYanBanAdapter(Context mContext, List<CommonComment> comments) {
		this.mContext = mContext;
		this.comments = comments;
		inflater = LayoutInflater.from(mContext);
		mAsyncImageLoader = BaseApplication.getInstance()
				.getAsyncNewImageLoader();
	}
	public void setMaxLine(int max){
		maxLine=max;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it changes when earlier comments are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommonComment comment = comments.get(position);
		Item item = null;
		// A new row looks up its four views once and stores them in the tag, and a recycled row
		// reads them back from there.
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.liu_yan_ban_item, null);
			item.ivHeader = (ImageView) convertView
					.findViewById(R.id.iv_liuyanban_header);
			item.tvName = (TextView) convertView
					.findViewById(R.id.tv_liuyanban_name);
			item.tvTime = (TextView) convertView
					.findViewById(R.id.tv_liuyanban_time);
			item.tvContent = (TextView) convertView
					.findViewById(R.id.tv_liuyanban_content);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		String header = comment.getcAvatar();
		// The avatar is loaded only for a non-null, non-empty URL. Otherwise the row gets the
		// transparent default, and an avatar still loading for a recycled row is dropped.
		if (header != null && !header.equals("")) {
			SystemUtil.initImagesToRoundDefinition(mContext, header,
					item.ivHeader, mAsyncImageLoader, false,
					R.drawable.quan_tuo_ming);
		} else {
			SystemUtil.initImagesToRoundDefinition(mContext, null,
					item.ivHeader, mAsyncImageLoader, false,
					R.drawable.quan_tuo_ming);
		}
		// The tap listener is attached only when a callback exists at bind time. It captures this
		// position's final comment, so the callback receives the object itself and not an index.
		if (liuYan != null) {
			item.ivHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					liuYan.clickHeader(comment);
				}
			});
		}

		item.tvName.setText(comment.getDiminutive());
		item.tvTime.setText(comment.getCreateTime());
		item.tvContent.setText(comment.getContent());
		// Values of 0, 1 or 2 leave the content's line limit as the layout set it. For example,
		// setMaxLine(5) caps the content at 5 lines.
		if(maxLine>2){
			item.tvContent.setMaxLines(maxLine);
		}
		return convertView;
	}

	class Item {
		ImageView ivHeader;
		TextView tvName, tvTime, tvContent;
	}

	/**
	 * Set this before the rows are bound, because getView checks it on every bind.
	 */
	public void setILiuYan(ILiuYan iLiuYan) {
		this.liuYan = iLiuYan;
	}

	public interface ILiuYan {
		void clickHeader(CommonComment comment);
	}
}
