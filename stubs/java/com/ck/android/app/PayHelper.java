// Stand-in for the PB pay SDK's com.ck.android.app.PayHelper (outside billing code). Every
// payment answers not paid (cancelled) through the caller's listener; only a test's own call to
// setPaid(true) makes it answer paid.
package com.ck.android.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PayHelper {

	private static volatile boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public PayHelper(Activity activity) {
	}

	/** For tests only: true makes the following payments answer paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public void startAliPay(final ProductInfo info, final PaymentResultListener listener) {
		final boolean isPaid = paid;
		Log.i("PBStub", "startAliPay " + info.get("app_order_id") + " -> " + (isPaid ? "paid" : "cancel"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isPaid) {
					listener.PaymentSuccess(info.get("product_name"), 0, info.get("money"));
				} else {
					listener.PaymentCancel();
				}
			}
		});
	}
}
