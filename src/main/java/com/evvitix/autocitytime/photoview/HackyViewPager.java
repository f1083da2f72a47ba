/*
 * A ViewPager that catches IllegalArgumentException thrown by the default touch interception. It
 * prints the exception and returns false, so the event goes on to the children instead of crashing
 * the app.
 */
package com.evvitix.autocitytime.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图的ViewPager：忽略多点缩放时ViewPager抛出的IllegalArgumentException。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
