/*
 * A ListView with a pull-down refresh header and a load-more footer, both added in init. The
 * header is hidden by a negative top padding equal to its measured height. onTouchEvent turns a
 * downward drag from the top of the list into padding, and a release past the threshold calls
 * startRefresh. onScroll, or a tap on the footer, calls startLoadMore once the last row shows. The
 * flags isRefreshing, isLoadingMore and isNoMore gate both paths, and the caller clears them
 * through onRefreshComplete and onLoadMoreComplete.
 */
package com.evvitix.autocitytime.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部是第0行（平时收起，下拉超过一定距离松手即刷新），
 * 滚动到底部时底部行调用一次onLoadMore，直到onLoadMoreComplete。
 */
public class CommonPullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Threshold in dp for the halved drag distance. At density 2 the header arms past dy 120,
	 * which is a finger movement of more than 240 px.
	 */
	private static final int PULL_DISTANCE = 60;

	protected LinearLayout headView;
	private TextView txtHead;
	private ProgressBar pbHead;
	private int headHeight;
	private TextView txtFoot;
	private ProgressBar pbFoot;

	private OnRefreshLoadingMoreListener listener;
	private boolean isRefreshing;
	private boolean isLoadingMore;
	private boolean isNoMore;
	/**
	 * The value -1 means no drag start has been recorded.
	 */
	private float downY = -1;
	private boolean isReadyRefresh;

	public CommonPullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public CommonPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		pbHead = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		pbHead.setVisibility(View.GONE);
		txtHead = new TextView(context);
		txtHead.setText("下拉刷新");
		headView = newRow(context, pbHead, txtHead);
		// Zero specs are UNSPECIFIED, so the header reports its natural height before any layout
		// pass.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		setHeadPadding(-headHeight);
		// Passing false keeps the header row from being selectable.
		addHeaderView(headView, null, false);

		pbFoot = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		pbFoot.setVisibility(View.GONE);
		txtFoot = new TextView(context);
		txtFoot.setText("加载更多");
		LinearLayout footView = newRow(context, pbFoot, txtFoot);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footView, null, false);
		setOnScrollListener(this);
	}

	private LinearLayout newRow(Context context, View progress, TextView text) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		// Vertical text padding is 15dp; the left gap of 10 is raw pixels.
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		text.setTextColor(0xFF999999);
		text.setPadding(10, pad, 0, pad);
		row.addView(progress);
		row.addView(text);
		return row;
	}

	private void setHeadPadding(int top) {
		headView.setPadding(0, top, 0, 0);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
	}

	private void startRefresh() {
		// Ignores repeated triggers while a refresh is still open.
		if (isRefreshing) {
			return;
		}
		isRefreshing = true;
		setHeadPadding(0);
		txtHead.setText("正在刷新...");
		pbHead.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Load-more is blocked while one is running, after a page reported noMore, and during a
		// refresh.
		if (isLoadingMore || isNoMore || isRefreshing) {
			return;
		}
		isLoadingMore = true;
		txtFoot.setText("正在加载...");
		pbFoot.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		// A refresh re-enables load-more even after noMore.
		isNoMore = false;
		txtFoot.setText("加载更多");
		txtHead.setText("下拉刷新");
		pbHead.setVisibility(View.GONE);
		setHeadPadding(-headHeight);
	}

	/**
	 * @param noMore true 表示这一页为空，显示“没有更多了”
	 */
	public void onLoadMoreComplete(boolean noMore) {
		isLoadingMore = false;
		isNoMore = noMore;
		pbFoot.setVisibility(View.GONE);
		txtFoot.setText(noMore ? "没有更多了" : "加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getHeaderViewsCount() > 0 && !isRefreshing) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A drag start is recorded only when the first row is visible.
					downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
					break;
				case MotionEvent.ACTION_MOVE:
					// A drag that began mid-list can start pulling once the list reaches the top.
					if (downY < 0 && getFirstVisiblePosition() == 0) {
						downY = ev.getY();
					}
					if (downY >= 0) {
						// Finger travel is halved. With a 300 px drag and headHeight 50: dy is 150
						// and the padding is min(150, 100) - 50 = 50.
						int dy = (int) ((ev.getY() - downY) / 2);
						if (dy > 0) {
							isReadyRefresh = dy > PULL_DISTANCE * getResources().getDisplayMetrics().density;
							txtHead.setText(isReadyRefresh ? "松开刷新" : "下拉刷新");
							// Top padding runs from -headHeight (hidden) up to +headHeight, which
							// is reached at dy of 2 * headHeight.
							setHeadPadding(Math.min(dy, headHeight * 2) - headHeight);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					downY = -1;
					if (isReadyRefresh) {
						isReadyRefresh = false;
						startRefresh();
					} else {
						// A release short of the threshold collapses the header again.
						setHeadPadding(-headHeight);
					}
					break;
			}
		}
		// Always forwarded, so the list still scrolls while the header is pulled.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires only when rows exist beyond the header and footer and the last one is visible.
		// Repeated scroll calls are absorbed by the flags in startLoadMore.
		if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
