/*
 * Records the latest result for one callback id and marks the callback done once a result whose
 * isHandled is false is set.
 */
package com.valriza.framework;

import com.valriza.LogTag;

/**
 * Tracks the result sent for one callback id.
 */
public final class PluginCallback {
	
	private final Object id;
	private PluginResult result;
	
	private boolean done;
	
	public PluginCallback(Object id) {
		this.id = id;
	}
	
	public final boolean isDone() {
		return done;
	}
	
	public final void setError(String msg) {
		setResult(new PluginResult(PluginStatus.ERROR, msg));
	}
	
	public final void setResult(PluginResult result) {
		synchronized (this) {
			this.result = result;
			// Once done, later results are still stored but only logged as a warning.
			if (done)
				LogTag.warn("Attempted to send a second callback for ID: " + id + ", result was: " + result.toJson());
			else
				this.done = !result.isHandled();
		}
	}
}
