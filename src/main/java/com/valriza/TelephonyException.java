/*
 * Checked exception that carries a message and the TelephonyInfo instance it concerns.
 */
package com.valriza;

final class TelephonyException extends Exception {

	final TelephonyInfo telephonyInfo;

	TelephonyException(TelephonyInfo info, String cause) {
		super(cause);
		telephonyInfo = info;
	}

}
