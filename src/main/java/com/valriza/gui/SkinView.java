/*
 * Resolves a named layout through the SkinManager singleton, passes it the params, records its
 * theme version and inflates its view. getThemeVersion has a value only after createView has run.
 */
package com.valriza.gui;

import android.content.Context;
import android.view.View;

import com.valriza.LogTag;

import java.util.Map;

public final class SkinView {
	public String layoutName = "";

	private String themeVersion;

	private Map params;

	public SkinView(String layoutName, Map params) {
		this.layoutName = layoutName;
		this.params = params;
	}

	public final View createView(Context context) {

		PaymentLayoutModel paymentLayoutModel = SkinManager.getInstance()
				.getLayout(layoutName);

		paymentLayoutModel.setParams(params);

		// A failure reading the theme version is only logged; themeVersion keeps its earlier
		// value, which is null on first use, and the view is still created.
		try {
			this.themeVersion = paymentLayoutModel.getThemeVersion();
		} catch (Exception e) {
			LogTag.warn("it may have download old version skin.");
		}

		return paymentLayoutModel.createView(context);
	}

	public final String getThemeVersion() {
		return this.themeVersion;
	}
}
