/*
 * Sends SMS messages one at a time through a native sendSms, with broadcast receivers for sent and
 * delivered results and a background HandlerThread whose handler gets a 60-second timeout message
 * for each message sent. sendBatch is the entry point: it clears the previous batch's timeouts,
 * counter and receivers, registers new receivers on actions built from the package name, and runs
 * an SmsSendTask. pendingSends and sending track messages in flight, and batches records id and
 * size when a batch id is given.
 */
package com.valriza.util;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.valriza.LogTag;

import java.util.concurrent.atomic.AtomicInteger;

public class SmsUtil extends SmsSender {

	public interface SmsSenderListener {

		void onAction(int action, int resultCode);

	}

	Context context;

	SmsSendTask task;

	private SmsResultReceiver sendReceiver;

	private SmsResultReceiver deliveryReceiver;

	private ProgressDialog progressDialog;

	private HandlerThread handlerThread;

	Handler handler;

	/**
	 * Counts queued timeouts for messages in flight and is reset to 0 whenever a batch is cleared.
	 */
	final AtomicInteger pendingSends = new AtomicInteger();

	boolean sending;

	int resultCode;

	/**
	 * Static and set in register, so the intents built in sendMessages use whatever action
	 * register stored last.
	 */
	static String sendAction;

	static String deliveryAction;

	static {
		long start = System.currentTimeMillis();
		try {
			System.loadLibrary("ccpay");
		} catch (UnsatisfiedLinkError e) {
			LogTag.warn("load lib error: " + e);
		}
		LogTag.debug("load custom lib cost: " + (System.currentTimeMillis() - start) + "ms");
	}

	public SmsUtil(Context context) {
		this.context = context;
		// The handler runs on this thread's looper, so timeout messages are handled off the main
		// thread.
		handlerThread = new HandlerThread("send_msg_thread", Process.THREAD_PRIORITY_URGENT_DISPLAY);
		handlerThread.start();
		handler = new SmsHandler(this, handlerThread.getLooper());
	}

	/**
	 * 逐条发送短信；带批次号时记录该批次。每条短信都会触发一个 60 秒的超时消息。
	 */
	static void sendMessages(SmsUtil util, String[] phoneNumbers, String[] messages, String batchId) {
		if (phoneNumbers != null && messages != null) {
			if (!TextUtils.isEmpty(batchId)) {
				DataBatch batch = new DataBatch();
				batch.setBatchId(batchId);
				batch.setSize(phoneNumbers.length);
				util.batches.add(batch);
				LogTag.debug("add sms data batch databatch:" + batch.getBatchId() + ",sms size is:" + batch.getSize());
			}
			Intent sentIntent = new Intent(sendAction);
			sentIntent.putExtra("databatch", batchId);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent, so
			// the latest batchId extra replaces earlier ones.
			PendingIntent sentPendingIntent = PendingIntent.getBroadcast(util.context.getApplicationContext(), 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Intent deliveryIntent = new Intent(deliveryAction);
			deliveryIntent.putExtra("databatch", batchId);
			PendingIntent deliveryPendingIntent = PendingIntent.getBroadcast(util.context.getApplicationContext(), 0, deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			for (int i = 0; i < phoneNumbers.length; i++) {
				// Entries with an empty number or text are skipped with no timeout or count;
				// messages shorter than phoneNumbers makes the indexing throw.
				if (!TextUtils.isEmpty(phoneNumbers[i]) && !TextUtils.isEmpty(messages[i])) {
					LogTag.debug("Send sms to " + phoneNumbers[i] + ", msg: " + messages[i]);
					util.sending = true;
					util.pendingSends.incrementAndGet();
					// For 3 valid messages, 3 timeouts with what 0 are queued and pendingSends
					// rises by 3; each arrives after 60000 ms unless the queue is cleared first.
					util.handler.sendMessageDelayed(util.handler.obtainMessage(0), 60000L);
					util.sendSms(phoneNumbers[i], messages[i], sentPendingIntent, deliveryPendingIntent);
				}
			}
		}
	}

	/**
	 * Drops the pending timeouts and the receivers of the batch that has ended.
	 */
	final void removeHandlerCallbacksAndUnregisterReceiver() {
		// A null token removes every pending message and callback on this handler, not only one
		// batch's timeouts.
		handler.removeCallbacksAndMessages(null);
		pendingSends.set(0);
		clearSending(this);
		unregister();
	}

	static void clearSending(SmsUtil util) {
		util.sending = false;
	}

	final native void sendSms(String destinationAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent);

	@Override
	public final void register() {
		sendAction = context.getPackageName() + "/com.valriza.sdk.sms.send";
		deliveryAction = context.getPackageName() + "/com.valriza.sdk.sms.delivery";
		sendReceiver = new SmsResultReceiver(this);
		IntentFilter filter = new IntentFilter(sendAction);
		context.registerReceiver(sendReceiver, filter);
		deliveryReceiver = new SmsResultReceiver(this);
		filter = new IntentFilter(deliveryAction);
		context.registerReceiver(deliveryReceiver, filter);
	}

	@Override
	public final void sendBatch(String[] phoneNumbers, String[] messages, String batchId, SmsSenderListener listener) {
		// The receivers are dropped after each batch, so they are registered anew for this one.
		removeHandlerCallbacksAndUnregisterReceiver();
		register();
		task = new SmsSendTask(this, phoneNumbers, messages, batchId, listener);
		task.execute();
	}

	@Override
	public final void unregister() {
		if (sendReceiver != null) {
			try {
				context.unregisterReceiver(sendReceiver);
				sendReceiver = null;
			} catch (Exception e) {
				LogTag.verbose("unregisterSmsReceiver error: " + e);
			}
		}

		if (deliveryReceiver != null) {
			try {
				context.unregisterReceiver(deliveryReceiver);
				deliveryReceiver = null;
			} catch (Exception e) {
				LogTag.verbose("unregisterSmsReceiver error: " + e);
			}
		}
		// Passing true may interrupt a running task, so a task still working on the previous batch
		// is stopped when sendBatch clears state.
		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	public final void showProgress() {
		// Only one dialog exists at a time; hideProgress drops the reference only when it is
		// showing.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("执行支付，请等待...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	public final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
