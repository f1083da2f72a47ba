/*
 * Draws clickable text in the paint's link color without the underline that ClickableSpan normally
 * adds; subclasses supply onClick.
 */
package com.evvitix.autocitytime.common.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 没有下划线的可点击文字
 */
public abstract class NoLineClickSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
