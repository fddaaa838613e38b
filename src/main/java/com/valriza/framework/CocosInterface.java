/*
 * Host-side services that a payment plugin calls back into: the activity, HTTP client, plugin
 * manager, message posting and action dispatch, on top of the payment operations inherited from
 * IPayment.
 */
package com.valriza.framework;

import android.app.Activity;

import com.valriza.payment.IPayment;
import com.valriza.util.http.HttpUtil;

import org.json.JSONObject;

public interface CocosInterface extends IPayment {
	
	Activity getActivity();
	
	HttpUtil getHttpUtil();
	
	PluginManager getPluginManager();
	
	Object onMessage(String id, Object data);
	
	void postIdle(Runnable runnable);
	
	void postMessage(String id, Object data);
	
	void postMessage(Runnable runnable, boolean mainThread, long delay);
	
	void removeMessage(Runnable runnable, boolean mainThread);
	
	boolean exec(final int type, final String action, final Object callbackId, final JSONObject args)
			throws Exception;
}
