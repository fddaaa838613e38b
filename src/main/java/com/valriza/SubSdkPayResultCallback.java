/*
 * Reports one of three outcomes of a payment that a plugin runs itself.
 */
package com.valriza;

/**
 * Result of a plugin's own payment, such as a monthly subscription. Each call carries a text.
 */
public interface SubSdkPayResultCallback {
	void paySuccess(String msg);

	void payFail(String msg);

	void payCancel(String msg);
}
