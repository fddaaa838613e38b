/*
 * Three connection states; ConnectionStateHolder.getState returns one of these, or null when its
 * field is unset.
 */
package com.valriza;

public enum ConnectionState {

	UNKNOWN,
	CONNECTED,
	NOT_CONNECTED
}
