/*
 * Runs a plugin's executePay on the thread it is posted to and reports any exception as a payment
 * failure with status EXCEPTION.
 */
package com.valriza.framework;

import com.valriza.payment.IPaymentResult.Status;

final class PayRunnable implements Runnable {

	private final boolean isReconnect;
	private final CocosArgs args;
	final CocosPlugin plugin;

	PayRunnable(CocosPlugin plugin, boolean isReconnect, CocosArgs args) {
		this.plugin = plugin;
		this.isReconnect = isReconnect;
		this.args = args;
	}

	@Override
	public final void run() {
		try {
			plugin.executePay(isReconnect, args);
		} catch (Exception e) {
			final Throwable cause = e.getCause();
			// A wrapped exception reports its cause's message; otherwise the whole exception text
			// is used.
			plugin.setPayFail(Status.EXCEPTION,
					cause == null ? e.toString() : cause.getMessage());
		}
	}
}
