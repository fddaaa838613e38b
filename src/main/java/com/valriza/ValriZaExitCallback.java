/*
 * ValriZaApi.endActivity runs this first, before the exit log and the plugin teardown.
 */
package com.valriza;

/**
 * Called once the player has confirmed leaving the game, before the activity finishes.
 */
public interface ValriZaExitCallback {
	void onExit();
}
