/*
 * Base checked exception with a message; only this package can construct it.
 */
package com.valriza;

public class ValriZaException extends Exception {

	ValriZaException(String cause) {
		super(cause);
	}
}
