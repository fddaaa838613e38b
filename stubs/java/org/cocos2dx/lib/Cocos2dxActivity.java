// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity (host code, not part of
// this project): an Activity that loads the game's native library and runs GL-thread work.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	static {
		// The engine loads the game's own native code, here stubs/native/game.c.
		System.loadLibrary("cocos2dcpp");
	}

	private static Context sContext = null;

	// There is no GL thread here: the game's work runs on the main looper.
	private static final Handler sGLHandler = new Handler(Looper.getMainLooper());

	public static Context getContext() {
		return sContext;
	}

	/**
	 * Unlike the engine's activity, which builds its GL surface view here, this one only records
	 * the context.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public void runOnGLThread(Runnable runnable) {
		sGLHandler.post(runnable);
	}
}
