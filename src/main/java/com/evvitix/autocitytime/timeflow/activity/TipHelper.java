/*
 * Plays a pause/vibrate pattern through the system vibrator, once or looping.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动提示
 */
public class TipHelper {

	/**
	 * @param pattern 停止、震动交替的时长（毫秒）
	 * @param isRepeat 是否反复震动
	 */
	public void Vibrate(Activity activity, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vib != null) {
			// Index 1 loops from the pattern's second entry, skipping the first pause; -1 plays it
			// once.
			vib.vibrate(pattern, isRepeat ? 1 : -1);
		}
	}
}
