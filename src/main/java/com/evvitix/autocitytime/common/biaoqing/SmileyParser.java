package com.evvitix.autocitytime.common.biaoqing;

import android.content.Context;

/**
 * 表情解析（没有表情图片，文字原样显示）
 */
public class SmileyParser {

	private static SmileyParser instance;

	public static SmileyParser getInstance(Context context) {
		if (instance == null) {
			instance = new SmileyParser();
		}
		return instance;
	}

	public CharSequence addSmileySpans(CharSequence text) {
		if (text == null) {
			return "";
		}
		return text;
	}
}
