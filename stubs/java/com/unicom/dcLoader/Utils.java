// Stand-in for the Unicom pay SDK class com.unicom.dcLoader.Utils (outside billing code). It
// answers every payment as not paid through the caller's listener: failed when the pay code is
// empty, else cancelled; only a test's own call to setPaid(true) makes it answer paid. Exit
// answers as if the user confirmed.
package com.unicom.dcLoader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Utils {

	private static final String TAG = "UnipayStub";

	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAILED = 2;
	public static final int PAY_CANCEL = 3;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int resultCode, int flag2, String desc);
	}

	public interface UnipayExitListener {
		void onConfirmExit();

		void onCancelExit();
	}

	private static final Utils instance = new Utils();
	private static volatile boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** For tests only: true makes the following payments answer paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static Utils getInstances() {
		return instance;
	}

	public boolean isInit() {
		return true;
	}

	public void pay(Activity activity, String payCode, String orderId,
			UnipayPayResultListener listener) {
		answer(payCode, orderId, listener);
	}

	public void payOnline(Activity activity, String payCode, String type, String orderId,
			UnipayPayResultListener listener) {
		answer(payCode, orderId, listener);
	}

	private void answer(final String payCode, String orderId, final UnipayPayResultListener listener) {
		final boolean isPaid = paid;
		Log.i(TAG, "pay " + payCode + " order " + orderId + " -> " + (isPaid ? "paid" : "cancel"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (payCode == null || payCode.length() == 0) {
					listener.PayResult(payCode, PAY_FAILED, 0, "no pay code");
				} else if (isPaid) {
					listener.PayResult(payCode, PAY_SUCCESS, 0, "paid");
				} else {
					listener.PayResult(payCode, PAY_CANCEL, 0, "cancelled");
				}
			}
		});
	}

	public void exitSDK(Activity activity, UnipayExitListener listener) {
		listener.onConfirmExit();
	}

	public void moreGame(Activity activity) {
		Log.i(TAG, "moreGame");
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}
}
