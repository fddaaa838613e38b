package com.valriza;

/**
 * Subtype of ValriZaException, likewise constructible only inside this package.
 */
public final class ValriZaErrorException extends ValriZaException {

	ValriZaErrorException(String cause) {
		super(cause);
	}
}
