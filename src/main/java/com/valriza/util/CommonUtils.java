/*
 * Provides small static helpers for converting dp to pixels and looking up resource ids by name.
 */
package com.valriza.util;

import android.content.Context;

public final class CommonUtils {

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 5 px.
	 */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds a positive result instead of truncating it.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Looks up a resource of the app's own package by name and type, e.g. ("icon", "drawable").
	 * Returns 0 when there is no such resource.
	 */
	public static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
