/*
 * Shows a heading and a list of product entries from Menus_0_Info inside this view. Both list
 * constructors inflate and wire it only when the list is non-empty and its first entry has a
 * non-zero AID; otherwise the view stays empty. Tapping an entry opens ProductDetailsActivity with
 * its AID. The heading and the more button open CommonListActivity with TYPE 1.
 */
package com.evvitix.autocitytime.dynamic.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.autocitytime.CommonListActivity;
import com.evvitix.autocitytime.common.adapter.DynamicMeunView30002Adapter;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.autocitytime.product.activity.ProductDetailsActivity;
import com.evvitix.citytest.R;

import java.util.List;

public class DynamicMeunView_30002 extends MyBaseLinearLayout {

	private static final String TAG = "DynamicMeunView_30002";

	DynamicMeunView30002Adapter adapter;
	private List<Menus_0_Info> menus_0_Infos;

	private TextView tv_dynamic_tittle;
	private ListView listview;
	private Context mContext;
	public DynamicMeunView_30002(Context context,List<Menus_0_Info> menus_0_Infos){
		super(context);
		mContext = context;
		this.menus_0_Infos = menus_0_Infos;
		// A null list throws here. An empty list, or a first AID of 0, skips init and leaves the
		// view with no children.
		if(menus_0_Infos.size() > 0){
			if(menus_0_Infos.get(0).AID !=0){
				init();
			}
		}
		
	}
	public DynamicMeunView_30002(Context context) {
		super(context);
	}

	public DynamicMeunView_30002(Context context,
			List<Menus_0_Info> menus_0_Infos, String bgImage) {
		// Behaves the same as the two-argument constructor.
		super(context);
		mContext = context;
		this.menus_0_Infos = menus_0_Infos;
		if(menus_0_Infos.size() > 0){
			if(menus_0_Infos.get(0).AID !=0){
				init();
			}
		}
		
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_30002,
				this);
		tv_dynamic_tittle = (TextView) findViewById(R.id.tv_dynamic_tittle);
		tv_dynamic_tittle.setText("人气新品");
		listview = (ListView) findViewById(R.id.shangpin_listview);
		adapter = new DynamicMeunView30002Adapter(menus_0_Infos, mContext);
		listview.setAdapter(adapter);
		// Runs after setAdapter, so the list view it receives already holds its adapter.
		SystemUtil.setListViewHeight(listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, ProductDetailsActivity.class);
				// The row position indexes menus_0_Infos, and that entry's AID is sent as
				// product_id.
				intent.putExtra("product_id", menus_0_Infos.get(position).getAID());
				mContext.startActivity(intent);
			}
		});
		findViewById(R.id.title_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CommonListActivity.class);
						// 1为商品，2为活动
						intent.putExtra("TYPE", 1);
						intent.putExtra("isShowBack", true);
						mContext.startActivity(intent);
					}
				});
		// The more button opens the same TYPE 1 list as the heading.
		findViewById(R.id.btn_more).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CommonListActivity.class);
						// 1为商品，2为活动
						intent.putExtra("TYPE", 1);
						intent.putExtra("isShowBack", true);
						mContext.startActivity(intent);
					}
				});
	}

}
