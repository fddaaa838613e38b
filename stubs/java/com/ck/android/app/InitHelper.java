// Stand-in for the PB pay SDK's com.ck.android.app.InitHelper (outside billing code): init
// always succeeds.
package com.ck.android.app;

import android.app.Activity;
import android.util.Log;

public class InitHelper {

	public InitHelper(Activity activity) {
	}

	public void initSDK(String appId, String secret, InitResultListener listener) {
		Log.i("PBStub", "initSDK " + appId);
		listener.InitSuccess();
	}
}
