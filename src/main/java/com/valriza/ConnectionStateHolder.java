package com.valriza;

/**
 * Holds one ConnectionState behind a read-only getter; this class offers no setter.
 */
public final class ConnectionStateHolder {

	private ConnectionState state;

	public final ConnectionState getState() {
		return state;
	}

}
