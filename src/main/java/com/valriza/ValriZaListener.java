/*
 * The flag reports whether the plugin manager initialized, and it is given once, on sdkReady's
 * first pass.
 */
package com.valriza;

/**
 * Tells the game how the SDK's initialization ended.
 */
public interface ValriZaListener {
	void onInitComplete(boolean success);
}
