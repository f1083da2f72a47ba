/*
 * Frame layout measured as a square, with the width spec deciding both sides.
 */
package com.evvitix.autocitytime.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 正方形的网格单元：高度等于宽度。
 */
public class AutoGridViewItem extends FrameLayout {

	public AutoGridViewItem(Context context) {
		super(context);
	}

	public AutoGridViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed in place of the height spec, so an exact width of 120 px also
		// fixes the height at 120 px.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
