/*
 * A themed dialog that shows view_loading_dialog with the given message and is not cancelled by
 * touches outside it.
 */
package com.evvitix.autocitytime.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evvitix.citytest.R;

/**
 * 加载中对话框：转圈和一句提示。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		setContentView(R.layout.view_loading_dialog);
		((TextView) findViewById(R.id.ld_txt_message)).setText(message);
		// The back key can still cancel it, because only outside touches are disabled.
		setCanceledOnTouchOutside(false);
	}
}
