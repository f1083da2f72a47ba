/*
 * Shows a titled grid of menu entries, four columns wide, built from a list of Menus_0_Info. Only
 * the list constructor stores the context and list and then calls init and findView; the other
 * constructors build nothing. Tapping an entry or the title area opens CommonListActivity with
 * TYPE 2, and an entry tap also passes its type id and title.
 */
package com.evvitix.autocitytime.dynamic.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvitix.autocitytime.CommonListActivity;
import com.evvitix.autocitytime.common.adapter.DynamicMeunView30000Adapter;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.citytest.R;

import java.util.List;

/**
 * 活动频道
 */
public class DynamicMeunView_30000 extends MyBaseLinearLayout {

	private static final String TAG = "DynamicMeunView_30000";
	protected DynamicMeunView30000Adapter adapter;
	protected List<Menus_0_Info> menus_0_Infos;
	private TextView tv_dynamic_tittle;
	protected Context mContext;

	public DynamicMeunView_30000(Context context) {
		super(context);
	}

	public DynamicMeunView_30000(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicMeunView_30000(Context context,
			List<Menus_0_Info> menus_0_Infos) {
		// mContext must be set before init, which inflates through it. findView follows init
		// because it looks up a view in the inflated layout.
		super(context);
		mContext = context;
		this.menus_0_Infos = menus_0_Infos;
		init(R.layout.dynamic_meun_view_30000, 4);
		findView();
	}

	/**
	 * 初始化
	 * 
	 * @param menuViewId
	 * @param numColumns
	 */
	protected void init(int menuViewId, int numColumns) {
		// Inflates menuViewId into this view. The layout must contain gv_dynamic_meun_view_30000
		// and title_layout, or the lookups below return null and the calls on them throw. Layout
		// id and column count are parameters of this protected method.
		LayoutInflater.from(mContext).inflate(menuViewId, this);
		GridView gv_dynamic_meun_view_30000 = (GridView) findViewById(R.id.gv_dynamic_meun_view_30000);
		gv_dynamic_meun_view_30000.setNumColumns(numColumns);
		// A BitmapDrawable with no bitmap draws nothing, so pressed grid items show no highlight.
		gv_dynamic_meun_view_30000.setSelector(new BitmapDrawable());
		// A null or empty list hides the whole view, but the listeners below are still attached.
		if (menus_0_Infos != null && menus_0_Infos.size() > 0) {
			adapter = new DynamicMeunView30000Adapter(mContext, menus_0_Infos);
			gv_dynamic_meun_view_30000.setAdapter(adapter);
		} else {
			// 一个产品都没有
			setVisibility(View.GONE);
		}
		gv_dynamic_meun_view_30000
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes the same list the adapter was built from, so the extras
						// carry the tapped entry's type id and title.
						Menus_0_Info data = menus_0_Infos.get(position);
						Intent intent = new Intent(mContext,
								CommonListActivity.class);
						intent.putExtra("typeId", data.getTypeID());
						intent.putExtra("titleName", data.getTitle());
						intent.putExtra("isShowBack", true);
						// 1为商品，2为活动
						intent.putExtra("TYPE", 2);
						mContext.startActivity(intent);
					}
				});
		// Tapping the title opens the full list with TYPE 2 and no typeId.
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
	}

	protected void findView() {
		// Runs only after init has inflated the layout that holds this heading.
		tv_dynamic_tittle = (TextView) findViewById(R.id.tv_dynamic_tittle);
		tv_dynamic_tittle.setText("活动频道");
	}

}
