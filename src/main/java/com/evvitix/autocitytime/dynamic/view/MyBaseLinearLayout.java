/*
 * Both constructors of this LinearLayout set vertical orientation after super. Subclasses
 * therefore stack their children top to bottom, even when XML gives another orientation.
 */
package com.evvitix.autocitytime.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页各个模块的基类，竖直排列。
 */
public class MyBaseLinearLayout extends LinearLayout {

	public MyBaseLinearLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MyBaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
