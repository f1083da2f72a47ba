/*
 * Passes one boolean extra from a broadcast on to the listener given at construction.
 */
package com.evvitix.autocitytime.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 发布、删除分享后的广播（com.evvitix.intent.action.deliver，参数isTrue）
 */
public class CommentDeliverIsTrueReceiver extends BroadcastReceiver {

	private DeliverInterface deliverInterface;

	public CommentDeliverIsTrueReceiver(DeliverInterface deliverInterface) {
		this.deliverInterface = deliverInterface;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the "isTrue" extra reads as false, so the listener is still called,
		// with false.
		boolean isTrue = intent.getBooleanExtra("isTrue", false);
		// A null listener turns each broadcast into a no-op instead of throwing.
		if (deliverInterface != null) {
			deliverInterface.isTrue(isTrue);
		}
	}

	public interface DeliverInterface {
		void isTrue(boolean isTrue);
	}
}
