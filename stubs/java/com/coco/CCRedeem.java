// Stand-in for the redeem-code SDK class com.coco.CCRedeem (outside code). It issues no code by
// itself: only a test's own call to issue(code, n) makes a code valid. A valid code answers
// redeemSuccess(n) once; a second use answers error 1; an unknown code answers error 0.
package com.coco;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CCRedeem {

	private static final String TAG = "CCRedeem";

	private static final Map<String, Integer> issued = new HashMap<String, Integer>();
	private static final Set<String> used = new HashSet<String>();

	/** For tests only: makes code redeemable once, answering n. */
	public static synchronized void issue(String code, int n) {
		issued.put(code, n);
		used.remove(code);
	}

	public static void init(Context context, String appId, String channelId) {
		Log.i(TAG, "init " + appId + " " + channelId);
	}

	public static void redeemWithCode(String code, CCRedeemListener listener) {
		Integer n;
		boolean again;
		synchronized (CCRedeem.class) {
			n = issued.get(code);
			again = used.contains(code);
			if (n != null && !again) {
				used.add(code);
			}
		}
		if (n == null) {
			listener.redeemFailed(0, "unknown code");
		} else if (again) {
			listener.redeemFailed(1, "code already used");
		} else {
			listener.redeemSuccess(n);
		}
	}
}
