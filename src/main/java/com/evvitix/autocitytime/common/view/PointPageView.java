/*
 * Draws pageSize dots, grey unless setColor changes it, centred in a row. The dot at pageIndex has
 * diameter selectPointSize and the others pointSize. Count and size setters call requestLayout
 * because they change the measured size; index and color changes only need a redraw.
 */
package com.evvitix.autocitytime.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码圆点：画pageSize个点，当前页的点大一些。
 */
public class PointPageView extends View {

	private int pageSize;
	private int pageIndex;
	private int pointSize = 10;
	private int selectPointSize = 14;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointPageView(Context context) {
		super(context);
		paint.setColor(Color.GRAY);
	}

	public PointPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		requestLayout();
		invalidate();
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		invalidate();
	}

	public void setPointSize(int pointSize) {
		this.pointSize = pointSize;
		requestLayout();
		invalidate();
	}

	public void setSelectPointSize(int selectPointSize) {
		this.selectPointSize = selectPointSize;
		requestLayout();
		invalidate();
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets a square cell of the larger diameter plus pointSize as a gap. The defaults
		// give 14 + 10 = 24, so 5 pages measure 120 by 24 px.
		int cell = Math.max(pointSize, selectPointSize) + pointSize;
		setMeasuredDimension(resolveSize(cell * pageSize, widthMeasureSpec),
				resolveSize(cell, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int cell = Math.max(pointSize, selectPointSize) + pointSize;
		// Centres the row; if the view is narrower than the row, left goes negative.
		float left = (getWidth() - cell * pageSize) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < pageSize; i++) {
			// A pageIndex outside 0 to pageSize - 1 leaves every dot at the small size.
			float r = (i == pageIndex ? selectPointSize : pointSize) / 2f;
			canvas.drawCircle(left + cell * i + cell / 2f, cy, r, paint);
		}
	}
}
