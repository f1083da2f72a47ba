/*
 * The home tab fetches the ordered list of blocks for APP_ID from DynamicService in the
 * background. It builds one view per block according to its menu code and stacks them in
 * llContent, in the order the server returned them. A broadcast receiver, registered in
 * onCreateView and unregistered in onDestroyView, resets the title and reloads whenever the update
 * action is broadcast. The host can register IDynamicIndex to get loadStart before each fetch and
 * loadEnd after it, whether or not the fetch succeeded.
 */
package com.evvitix.autocitytime.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseFragment;
import com.evvitix.autocitytime.common.service.DynamicService;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.dynamic.model.IndexMenuBlock;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.autocitytime.dynamic.view.DynamicMeunView_30000;
import com.evvitix.autocitytime.dynamic.view.DynamicMeunView_30002;
import com.evvitix.autocitytime.dynamic.view.DynamicMeunView_30003;
import com.evvitix.autocitytime.dynamic.view.DynamicMeunView_30004;
import com.evvitix.citytest.R;

import java.util.List;

/**
 * 首页：按服务器顺序显示 30000/30002/30003/30004 各个板块，切换城市后重新加载
 */
public class DynamicIndexFragment extends BaseFragment {

	private static final String TAG = "DynamicIndexFragment";
	/**
	 * The host activity must be a BaseActivity or the cast fails. Each block view is built with
	 * it.
	 */
	private BaseActivity baseActivity;
	private CommonTitleBar titleBar;
	private LinearLayout llContent;
	private IDynamicIndex iDynamicIndex;

	public interface IDynamicIndex {
		void loadEnd();

		void loadStart();
	}

	public void setIDynamicIndex(IDynamicIndex iDynamicIndex) {
		this.iDynamicIndex = iDynamicIndex;
	}

	/**
	 * On every update broadcast, the title goes back to APP_NAME and all blocks are fetched again.
	 */
	private BroadcastReceiver cityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			titleBar.setTitleText(ConstData.APP_NAME);
			loadData();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dynamic_index_fragment, container, false);
		baseActivity = (BaseActivity) getActivity();
		titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
		titleBar.setTitleText(ConstData.APP_NAME);
		titleBar.hideBackButton();
		titleBar.hideImageButton();
		baseActivity.setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
		llContent = (LinearLayout) view.findViewById(R.id.ll_dynamic_index_content);
		// Registered on the activity, and paired with the unregister in onDestroyView. The
		// receiver lives exactly as long as this view does.
		baseActivity.registerReceiver(cityReceiver, new IntentFilter("com.evvitix.autocitytime.update"));
		loadData();
		return view;
	}

	private void loadData() {
		new AsyncTask<Void, Void, List<IndexMenuBlock>>() {

			@Override
			protected void onPreExecute() {
				if (iDynamicIndex != null) {
					iDynamicIndex.loadStart();
				}
			}

			@Override
			protected List<IndexMenuBlock> doInBackground(Void... params) {
				try {
					return DynamicService.getIndexMenuBlocks(ConstData.APP_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<IndexMenuBlock> result) {
				// 失败时也要通知，MainActivity的加载遮罩才会消失
				if (iDynamicIndex != null) {
					iDynamicIndex.loadEnd();
				}
				// The fragment may have been detached while the fetch ran. In that case its views
				// and activity are not touched.
				if (!isAdded()) {
					return;
				}
				if (result == null) {
					// On failure the blocks already shown stay in place.
					SystemUtil.showToast(baseActivity, "网络异常，读取数据失败!");
					return;
				}
				// Old blocks are removed first, so a reload does not stack a second copy under the
				// first.
				llContent.removeAllViews();
				for (IndexMenuBlock block : result) {
					View blockView = createBlockView(block);
					// Blocks that createBlockView rejects are skipped, and the rest keep their
					// server order.
					if (blockView != null) {
						llContent.addView(blockView);
					}
				}
			}
		}.execute();
	}

	private View createBlockView(IndexMenuBlock block) {
		List<Menus_0_Info> menus = block.getMenus();
		// A block with no menu list produces no view.
		if (menus == null) {
			return null;
		}
		// Codes 30002 and 30003 also take the block's background image. Any other code is logged
		// and skipped.
		switch (block.getMenuCode()) {
			case 30000:
				return new DynamicMeunView_30000(baseActivity, menus);
			case 30002:
				return new DynamicMeunView_30002(baseActivity, menus, block.getBgImage());
			case 30003:
				return new DynamicMeunView_30003(baseActivity, menus, block.getBgImage());
			case 30004:
				// 热门品牌需要三个
				return menus.size() >= 3 ? new DynamicMeunView_30004(baseActivity, menus) : null;
			default:
				SystemUtil.log(TAG, "未知的板块:" + block.getMenuCode());
				return null;
		}
	}

	@Override
	public void onDestroyView() {
		baseActivity.unregisterReceiver(cityReceiver);
		super.onDestroyView();
	}
}
