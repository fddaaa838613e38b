/*
 * Pairs a PaymentLayout class name with a theme version and builds that layout by reflection on
 * demand. setParams must come before createView, or the layout is built with null params.
 */
package com.valriza.gui;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * One skin layout: the PaymentLayout class named by the skin, the params it shows and the version
 * of the custom theme it belongs to (null for the built-in skin).
 */
public final class PaymentLayoutModel {

	private final String layoutName;
	private final String themeVersion;
	private Map params;

	PaymentLayoutModel(String layoutName, String themeVersion) {
		this.layoutName = layoutName;
		this.themeVersion = themeVersion;
	}

	public final void setParams(Map params) {
		this.params = params;
	}

	public final String getThemeVersion() {
		return themeVersion;
	}

	/**
	 * Builds the named layout with its params; the context must be an Activity.
	 */
	public final View createView(Context context) {
		PaymentLayout layout;
		try {
			// The class needs a public constructor that takes a Context. Any lookup, construction
			// or cast failure is rethrown unchecked with the layout name.
			layout = (PaymentLayout) Class.forName(layoutName)
					.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new RuntimeException("create layout " + layoutName + " error", e);
		}
		// The params are set before createView so the layout can read them while it builds its
		// views.
		layout.params = params;
		layout.createView(context);
		return layout;
	}
}
