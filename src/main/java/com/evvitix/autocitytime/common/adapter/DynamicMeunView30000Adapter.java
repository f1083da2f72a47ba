/*
 * Builds menu tiles from Menus_0_Info items. Each tile has a Picasso-loaded icon, a title, and a
 * square background filled with the item's six-digit hex color and rounded by SystemUtil. The
 * square's side is a quarter of the screen width, read from BaseApplication once in the
 * constructor. The corner radius is picked from screen-width bands. A new bitmap is created on
 * every bind of a colored tile.
 */
package com.evvitix.autocitytime.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.citytest.R;

import java.util.List;

public class DynamicMeunView30000Adapter extends BaseAdapter {
	private Context mContext;
	private List<Menus_0_Info> menus_0_Infos;
	private LayoutInflater inflater;
	private int screenWidth = 0;

	public DynamicMeunView30000Adapter(Context context,
			List<Menus_0_Info> list) {
		this.mContext = context;
		this.menus_0_Infos = list;
		inflater = LayoutInflater.from(mContext);
		screenWidth = BaseApplication.getInstance().getScreenWidth();
	}

	@Override
	public int getCount() {
		return menus_0_Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return menus_0_Infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Menus_0_Info menus0Info = menus_0_Infos.get(position);

		Item item;
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.dynamic_menu_view_30000_items, null);
			item = new Item();
			item.ivBg = (ImageView) convertView
					.findViewById(R.id.iv_dynamic_view_30000_bg);
			item.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_dynamic_view_30000_icon);
			item.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_dynamic_view_30000_title);

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// A missing icon cancels any pending load before the placeholder is set, so a recycled
		// tile cannot show the previous item's icon.
		if (menus0Info.getIco() != null && !menus0Info.getIco().equals("")) {
            Picasso.with(mContext).load(menus0Info.getIco()).placeholder(R.drawable.quan_tuo_ming). into(item.ivIcon);
		} else {
			Picasso.with(mContext).cancelRequest(item.ivIcon);
			item.ivIcon.setImageResource(R.drawable.quan_tuo_ming);
		}

		// Only exact six-character strings are parsed, two base-16 digits per channel. "FF8000"
		// gives r 255, g 128, b 0; a non-hex character makes parseInt throw NumberFormatException.
		if (menus0Info.getColor() != null && !menus0Info.getColor().equals("")&& menus0Info.getColor().length() == 6) {
			int r = Integer.parseInt(menus0Info.getColor().substring(0, 2),
					16);
			int g = Integer.parseInt(menus0Info.getColor().substring(2, 4),
					16);
			int b = Integer.parseInt(menus0Info.getColor().substring(4, 6),
					16);
			int c = Color.rgb(r, g, b);
			// Example: a 720-pixel screen gives a 180 by 180 bitmap.
			int bitmapWidth = screenWidth / 4;
			Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth,
					Bitmap.Config.ARGB_4444);
			bitmap.eraseColor(c);
			// Only widths strictly between 730 and 1110 get 170; every other width, including both
			// explicit bands, keeps 100. So 1080 gives 170, while 720 and 1440 give 100.
			int radiu = 100;
			if (470 < screenWidth && screenWidth < 490) {
				radiu = 100;
			} else if (710 < screenWidth && screenWidth < 730) {
				radiu = 100;
			} else if (730 < screenWidth && screenWidth < 1110) {
				radiu = 170;
			}
			bitmap = SystemUtil.toBitmapRoundCorner(bitmap, radiu);
			item.ivBg.setImageBitmap(bitmap);
		} else {
			// Clearing the background keeps a recycled tile from showing the previous item's
			// color.
			item.ivBg.setImageDrawable(null);
		}
		item.tvTitle.setText(menus0Info.getTitle());
		return convertView;
	}

	class Item {
		ImageView ivIcon;
		TextView tvTitle;
		ImageView ivBg;
	}
}
