/*
 * Turns smiley codes in text into inline images using two parallel resource arrays: the code at
 * index i is drawn with the image at index i. One instance, built on first use, loads both arrays
 * once and is then reused by addSmileySpans.
 */
package com.evvitix.autocitytime.common.biaoqing;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evvitix.citytest.R;

/**
 * 表情解析：文字中的表情代码（R.array.smiley_codes）显示为对应的表情图片（R.array.smiley_images），其余文字原样显示
 */
public class SmileyParser {

	private static SmileyParser instance;

	private final Context mContext;
	private final String[] mCodes;
	private final int[] mImages;

	private SmileyParser(Context context) {
		// Holding the application context rather than the caller's keeps the long-lived instance
		// from pinning an activity.
		mContext = context.getApplicationContext();
		mCodes = mContext.getResources().getStringArray(R.array.smiley_codes);
		TypedArray images = mContext.getResources().obtainTypedArray(R.array.smiley_images);
		// The array is sized by the codes array, and a missing image entry at an index yields
		// resource id 0.
		mImages = new int[mCodes.length];
		for (int i = 0; i < mCodes.length; i++) {
			mImages[i] = images.getResourceId(i, 0);
		}
		images.recycle();
	}

	public static SmileyParser getInstance(Context context) {
		// Only the first call builds the instance; later calls ignore their context argument.
		if (instance == null) {
			instance = new SmileyParser(context);
		}
		return instance;
	}

	public CharSequence addSmileySpans(CharSequence text) {
		if (text == null) {
			// Null text becomes an empty string instead of an exception.
			return "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		String str = text.toString();
		for (int i = 0; i < mCodes.length; i++) {
			// Each search restarts after the end of the previous match, so matches of one code
			// never overlap: in "aaa" a code "aa" gets one span, at 0. Codes run in array order,
			// so spans of different codes can overlap.
			for (int start = str.indexOf(mCodes[i]); start >= 0; start = str.indexOf(mCodes[i], start + mCodes[i].length())) {
				builder.setSpan(new ImageSpan(mContext, mImages[i]), start, start + mCodes[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}
}
