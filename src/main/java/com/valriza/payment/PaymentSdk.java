/*
 * Base for SDK adapters: subclasses must supply exit; sound defaults to on, and the other actions
 * do nothing.
 */
package com.valriza.payment;

import com.valriza.ValriZaExitCallback;

public abstract class PaymentSdk {
	public abstract void exit(ValriZaExitCallback listener);

	public boolean isSoundOn() {
		return true;
	}

	public void moreApps() {
	}

	public void showAbout() {
	}
}
