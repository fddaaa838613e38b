// Stand-in for the PB pay SDK's result callback com.ck.android.app.PaymentResultListener
// (outside code).
package com.ck.android.app;

public interface PaymentResultListener {

	void PaymentSuccess(String product, int channel, String price);

	void PaymentFail();

	void PaymentCancel();
}
