package com.valriza.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 计费短信操作的事件处理器
 *
 */
final class SmsHandler extends Handler {

	final SmsUtil smsUtil;
	public SmsHandler(SmsUtil smsUtil,Looper looper) {
		super(looper);
		this.smsUtil = smsUtil;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Message 0 tears down the receiver and reports action 0 with -1. It runs only if no
		// result or send failure removed it first.
		case 0:
			smsUtil.removeHandlerCallbacksAndUnregisterReceiver();
			if (smsUtil.task != null && smsUtil.task.getListener() != null) {
				smsUtil.task.getListener().onAction(0, -1);
			}
			break;
		}
	}
}
