/*
 * Posted to the UI thread when a payment begins; only a PaymentListener2 receives onStart.
 */
package com.valriza.payment;

final class PayStartTask implements Runnable {
	PayStartTask(PaymentManager manager) {
		this.manager = manager;
	}

	final PaymentManager manager;

	public final void run() {
		if ((this.manager.payListener instanceof PaymentListener2))
			((PaymentListener2) this.manager.payListener).onStart();
	}
}
