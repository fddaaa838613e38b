/*
 * Runs on the UI thread after a payment finishes: shows the success tip only for PAY_SUCCESS,
 * gives a PaymentListener2 its onFinished call, then drops both callback references until the next
 * pay.
 */
package com.valriza.payment;

final class PayFinishTask implements Runnable {
	PayFinishTask(PaymentManager manager) {
		this.manager = manager;
	}

	final PaymentManager manager;

	public final void run() {

		if (this.manager.payResult.getPayResult() == IPaymentResult.PAY_SUCCESS) {
			// 支付成功提示

			this.manager.ccInc.showTips();
		}

		if ((this.manager.payListener instanceof PaymentListener2)) {
			((PaymentListener2) this.manager.payListener).onFinished();
		}

		if (this.manager.payCallback != null) {
			this.manager.payCallback = null;
		}
		if (this.manager.payListener != null)
			this.manager.payListener = null;
	}
}
