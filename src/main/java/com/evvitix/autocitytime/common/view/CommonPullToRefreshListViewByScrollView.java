/*
 * A pull-to-refresh list measured to its full content height so it can sit in a scrolling parent.
 * clearHeadView removes the pull header, which makes list positions equal data indexes.
 */
package com.evvitix.autocitytime.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在ScrollView里的下拉刷新ListView，clearHeadView()去掉头部后位置与数据下标一致。
 */
public class CommonPullToRefreshListViewByScrollView extends CommonPullToRefreshListView {

	public CommonPullToRefreshListViewByScrollView(Context context) {
		super(context);
	}

	public CommonPullToRefreshListViewByScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clearHeadView() {
		// With no header left, getHeaderViewsCount is 0, so the pull logic in onTouchEvent is
		// skipped.
		removeHeaderView(headView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a measure spec hold the mode, so MAX_VALUE >> 2 is the largest size
		// that fits. With AT_MOST, the list measures all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
