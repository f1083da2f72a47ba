/*
 * Base class for the pages. It forwards title-bar coloring and points display to the host
 * BaseActivity, and does nothing when the activity is null or is not a BaseActivity.
 */
package com.evvitix.autocitytime;

import android.support.v4.app.Fragment;
import android.view.View;

import com.evvitix.autocitytime.common.model.ErrorInfo;

/**
 * 主界面各页的基类
 */
public class BaseFragment extends Fragment {

	/**
	 * 收到标题栏颜色广播后重设标题栏
	 */
	public void changeTitleBarBG(BaseActivity act, View titleView, View headBg) {
		if (act != null) {
			act.setHeaderBackGroud(titleView, headBg);
		}
	}

	public void showJiFenDialog(ErrorInfo err) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showJiFenDialog(err);
		}
	}
}
