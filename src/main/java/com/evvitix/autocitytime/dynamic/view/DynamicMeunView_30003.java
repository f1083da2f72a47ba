/*
 * Lists activity entries under a fixed heading, with one inflated row per Menus_0_Info. Each row
 * shows the shop name, name, image, distance from the user and join count. The user's position
 * comes from the application's map model; when there is no model, the distance reads as unknown.
 * Each row keeps its entry as its tag, and itemclick reads it back to open
 * PreferentialDetailActivity with the entry's AID. The heading and the more button open
 * CommonListActivity with TYPE 2.
 */
package com.evvitix.autocitytime.dynamic.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.squareup.picasso.Picasso;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.CommonListActivity;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.autocitytime.preferential.activity.PreferentialDetailActivity;
import com.evvitix.citytest.R;

import java.text.DecimalFormat;
import java.util.List;

public class DynamicMeunView_30003 extends MyBaseLinearLayout {
	private static final String TAG = "DynamicMeunView_30003";
	private TextView tv_dynamic_tittle;
	private Menus_0_Info menus_0_Info;
	private List<Menus_0_Info> menus_0_Infos;
	private Context mContext;

	public DynamicMeunView_30003(Context context) {
		super(context);

	}

	public DynamicMeunView_30003(Context context,
			List<Menus_0_Info> menus_0_Infos) {
		// Calls init without checking the list. A null list throws in the loop, and an empty one
		// shows just the heading.
		super(context);
		mContext = context;
		this.menus_0_Infos = menus_0_Infos;
		init();
	}

	public DynamicMeunView_30003(Context context,
			List<Menus_0_Info> menus_0_Infos, String bgImage) {
		super(context);
		mContext = context;
		this.menus_0_Infos = menus_0_Infos;
		// Builds rows only for a non-empty list whose first entry has a non-zero AID.
		if (menus_0_Infos.size() > 0) {
			if (menus_0_Infos.get(0).AID != 0) {
				init();
			}
		}

	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_30003,
				this);
		// Stays null when there is no map model. The per-row distance code checks the model again
		// before it uses this point.
		LatLng mypoint = null;
		tv_dynamic_tittle = (TextView) findViewById(R.id.tv_dynamic_tittle);
		tv_dynamic_tittle.setText("精彩活动");
		LinearLayout ll_huodong = (LinearLayout) findViewById(R.id.ll_huodong);

		double x = 0;
		double y = 0;
		if ( BaseApplication.getInstance().getMapModel() != null) {
			x = BaseApplication.getInstance().getMapModel().getLongitude();
			y = BaseApplication.getInstance().getMapModel().getLatitude();
			// LatLng takes latitude first, so y, the latitude, comes before x.
			mypoint = new LatLng(y, x);
		}

		// Rows are appended to ll_huodong in list order, and no row view is reused.
		for (int i = 0; i < menus_0_Infos.size(); i++) {
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dynamic_menu_view_30003_items, null);
			// menus_0_Info is a field that is rewritten on each pass, so click handling reads the
			// entry from the row tag instead.
			menus_0_Info = menus_0_Infos.get(i);
			Items items = new Items();
			items.huodong_image = (ImageView) convertView
					.findViewById(R.id.image_huodong);
			items.huodong_name = (TextView) convertView
					.findViewById(R.id.tv_huodong_name);
			items.huodong_miaoshu = (TextView) convertView
					.findViewById(R.id.tv_huodong_miaoshu);
			items.huodong_juli = (TextView) convertView
					.findViewById(R.id.tv_huodong_weizhi);
			items.huodong_renshu = (TextView) convertView
					.findViewById(R.id.tv_huodong_renshu);
			items.huodong_name.setText(menus_0_Info.getShopName());
			items.huodong_miaoshu.setText(menus_0_Info.getName());
			items.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			// The gray placeholder shows until Picasso has loaded the image.
			Picasso.with(mContext).load(menus_0_Info.getImgUrl())
					.placeholder(R.drawable.shangpin_bg_gray)
					.into(items.huodong_image);
			if (BaseApplication.getInstance().getMapModel() != null) {
				// Entries are read the same way, with Y as latitude and X as longitude.
				LatLng otherpoint = new LatLng(menus_0_Info.getY(),
						menus_0_Info.getX());
				// The cast truncates to whole metres. For example, 850.7 becomes 850 and shows as
				// 850m.
				Long distance = (long) DistanceUtil.getDistance(mypoint,
						otherpoint);
				String juli;
				if (distance < 1000) {
					juli = distance + "m";
				} else {
					// distance / 1000 is whole-number division, so this branch starts at 11000 and
					// truncates to whole km, e.g. 15600 -> "15km". Values from 1000 to 10999 keep
					// one decimal, e.g. 2345 -> "2.3km" and 10500 -> "10.5km".
					if ((distance / 1000) > 10) {
						double km = distance / 1000;
						juli = (int) km + "km";
					} else {
						DecimalFormat dc = new DecimalFormat("0.0");
						juli = dc.format(((double) distance) / 1000) + "km";
					}
				}
				items.huodong_juli.setText(juli);

			} else {
				items.huodong_juli.setText("未知");
			}

			items.huodong_renshu.setText("" + menus_0_Info.getJoinCount() + "");
			// A join count of 0 hides both the count and its label, textView1.
			if (menus_0_Info.getJoinCount() == 0) {
				items.huodong_renshu.setVisibility(View.GONE);
				items.textView1.setVisibility(View.GONE);
			} else {
				items.huodong_renshu.setVisibility(View.VISIBLE);
				items.textView1.setVisibility(View.VISIBLE);
			}
			// The row's entry is stored as its tag for itemclick.
			convertView.setTag(menus_0_Info);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					itemclick(v);

				}
			});
			ll_huodong.addView(convertView);
		}
		findViewById(R.id.title_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CommonListActivity.class);
						// 1为商品，2为活动
						intent.putExtra("TYPE", 2);
						intent.putExtra("isShowBack", true);
						mContext.startActivity(intent);
					}
				});
		findViewById(R.id.btn_more).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CommonListActivity.class);
						// 1为商品，2为活动
						intent.putExtra("TYPE", 2);
						intent.putExtra("isShowBack", true);
						mContext.startActivity(intent);
					}
				});
	}

	void itemclick(View v) {
		// A row with no tag entry is ignored. Otherwise the entry's AID is sent as activity_id.
		Menus_0_Info bean = (Menus_0_Info) v.getTag();
		if (bean != null) {
			Intent intent = new Intent(mContext,
					PreferentialDetailActivity.class);
			intent.putExtra("activity_id", bean.getAID());
			mContext.startActivity(intent);
		}
	}

	/**
	 * Groups the views of one row while it is being filled; it is not kept afterwards.
	 */
	class Items {
		ImageView huodong_image;
		TextView huodong_name;
		TextView huodong_miaoshu;
		TextView huodong_juli;
		TextView huodong_renshu;
		TextView textView1;

	}
}
