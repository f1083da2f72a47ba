/*
 * A confirm dialog built from view_my_alert_dialog. Each button dismisses it and then calls the
 * matching IDialogAction method if an action was given.
 */
package com.evvitix.autocitytime.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvitix.citytest.R;

/**
 * 确认对话框：确定、取消都会关闭对话框并回调IDialogAction。
 */
public class MyAlertDialog extends Dialog {

	public interface IDialogAction {
		void confirm();

		void cancel();
	}

	public MyAlertDialog(Context context, String message, final IDialogAction action) {
		super(context);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_my_alert_dialog);
		((TextView) findViewById(R.id.mad_txt_message)).setText(message);
		findViewById(R.id.mad_btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when the callback runs. Closing with the back
				// key calls neither action method.
				dismiss();
				if (action != null) {
					action.confirm();
				}
			}
		});
		findViewById(R.id.mad_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (action != null) {
					action.cancel();
				}
			}
		});
	}
}
