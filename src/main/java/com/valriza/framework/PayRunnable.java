package com.valriza.framework;

import com.valriza.payment.IPaymentResult.Status;

final class PayRunnable implements Runnable {

	private final boolean flag;
	private final CocosArgs args;
	final CocosPlugin plugin;

	PayRunnable(CocosPlugin plugin, boolean isReconnect, CocosArgs args) {
		this.plugin = plugin;
		flag = isReconnect;
		this.args = args;
	}

	@Override
	public final void run() {
		try {
			plugin.executePay(flag, args);
		} catch (Exception exception) {
			final Throwable cause = exception.getCause();
			plugin.setPayFail(Status.EXCEPTION,
					cause == null ? exception.toString() : cause.getMessage());
		}
	}
}
