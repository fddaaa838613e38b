/*
 * A static front for the game that sends every call to one ValriZaApi, created on first use.
 * Lifecycle registration, initialization, payments and exit therefore all act on the same instance
 * and the state it keeps. Because getApi creates the instance on whichever call comes first, the
 * registration and initialize both get the same api whichever runs first.
 */
package com.valriza;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.valriza.activitylifecyclecallbackscompat.LifecycleCallbacksRegistrar;
import com.valriza.payment.PaymentListener;
import com.valriza.payment.PaymentListener2;

/**
 * The game's entry to the payment SDK. It holds the one ValriZaApi of the process.
 */
public final class CocopayProxy {

	private static ValriZaApi api;

	private CocopayProxy() {
	}

	/**
	 * Synchronized so that two threads arriving first at once cannot create two apis.
	 */
	private static synchronized ValriZaApi getApi() {
		if (api == null) {
			api = new ValriZaApi();
		}
		return api;
	}

	/**
	 * Creates the api and lets it follow the activities' lifecycle.
	 */
	public static void initializeOnApplication(Application application) {
		LifecycleCallbacksRegistrar.registerCallbacks(application, getApi());
	}

	public static void initialize(Activity activity, ValriZaListener listener) {
		getApi().initialize(activity, listener);
	}

	/**
	 * Pays with the SDK the api picks for the item.
	 */
	public static void doPayment(Context context, String itemCode, String cpParam, PaymentListener listener) {
		// The -1 type is also the value ValriZaApi holds in sdkType before any SDK is chosen.
		getApi().doPayment(context, itemCode, -1, cpParam, listener);
	}

	/**
	 * Pays with the given SDK type.
	 */
	public static void doPayment(Context context, String itemCode, int sdkType, String cpParam, PaymentListener2 listener) {
		getApi().doPayment(context, itemCode, sdkType, cpParam, listener);
	}

	public static void exit(Context context, ValriZaExitCallback callback) {
		getApi().exit(context, callback);
	}
}
