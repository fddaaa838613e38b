/*
 * Scheduled by startTimeout 180 seconds ahead; when it runs it fails the payment with PAY_TIME_OUT
 * status.
 */
package com.valriza.payment;

import com.valriza.LogTag;

final class PayTimeoutTask implements Runnable {
	PayTimeoutTask(PaymentManager manager) {
		this.manager = manager;
	}

	final PaymentManager manager;

	public final void run() {
		LogTag.debug("call PayingTask ...");
		this.manager
				.callPayFail(IPaymentResult.Status.PAY_TIME_OUT);
	}
}
