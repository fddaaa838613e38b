/*
 * ValriZaApi posts the start notice in initialize and the finish notice once the SDK is ready.
 */
package com.valriza;

/**
 * Start and end of the SDK's initialization, both on the main thread.
 */
public interface ValriZaCallback {
	void onInitStart();

	void onInitFinished();
}
