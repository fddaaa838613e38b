/*
 * Base for payment plugins. A PluginInfo creates the subclass and calls
 * initialize(CocosInterface), which stores the host and derives sdkType from the plugin manager.
 * Host calls reach execute(String, JSONObject, Object), which records the action and, for
 * do_payment, the item code before handing a CocosArgs to the subclass. callPay then runs the
 * subclass's executePay on the UI thread. Results go back through setPaySuccess, setPayFail and
 * setPayCancel to the host's payment manager, while the item code and sdkType drive the lookups in
 * getSdkParam and generateWeakConnectionOrderId.
 */
package com.valriza.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.valriza.ValriZaErrorException;
import com.valriza.ValriZaException;
import com.valriza.ValriZaExitCallback;
import com.valriza.Config;
import com.valriza.ItemMapping;
import com.valriza.LogTag;
import com.valriza.SubSdkPayResultCallback;
import com.valriza.payment.IPaymentResult;
import com.valriza.payment.IPaymentResult.Status;
import com.valriza.payment.IPaymentSdkType;
import com.valriza.payment.PaymentSdk;
import com.valriza.util.SmsUtil;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Abstract base class of all ValriZa payment plugins.
 */
public abstract class CocosPlugin extends PaymentSdk {
	
	/**
	 * Static, so it is shared by every plugin instance and holds the action of whichever plugin
	 * registered its receiver last.
	 */
	public static String ACTION_PAY;

	public CocosInterface ccInc;
	
	public String actionId;

	public Context context;
	
	private String itemCode;
	private String customOrderId;
	
	/**
	 * Set by initialize from getPluginType; it is used in the item lookups, inReporting, the
	 * receiver action and toString.
	 */
	private int sdkType;
	
	private PayReceiver receiver;

	/**
	 * Request pay from pay sdk; {@link #executePay} runs on the UI thread.
	 * @param isReconnect	Passed on to {@link #executePay}.
	 * @param orderId		The order id; the payment fails when it is empty.
	 * @param args			Passed on to {@link #executePay}.
	 */
	public void callPay(boolean isReconnect, String orderId, CocosArgs args) {
		// The id is stored even when empty, so getCustomOrderId reflects the last call either way.
		customOrderId = orderId;
		if (TextUtils.isEmpty(orderId)) {
			setPayFail("orderId is null");
			
		} else {
			// executePay runs later on the UI thread, so this returns before the payment starts;
			// exceptions from it are turned into an EXCEPTION failure by PayRunnable.
			getActivity().runOnUiThread(new PayRunnable(this, isReconnect, args));
		}
	}

	public String createDataBatch() {
		return null;
	}

	/**
	 * Dismiss payment dialog.
	 */
	public void dismissPayDialog() {
		ccInc.getPaymentManager().dismissDialog();
	}
	
	/**
	 * 开始月计费
	 */
	public void doMonthlyPayment(String payCode, String itemName, String sdkParam,
			final SubSdkPayResultCallback listener) {
	}
	
	/**
	 * Executes the given action.
	 * @param actionId	The action to execute.
	 * @param args 		The arguments of the action.
	 * @param data		Extra data passed with the action.
	 * @return			True when the action was handled.
	 */
	protected abstract boolean execute(String actionId, CocosArgs args, Object data)
			throws Exception;
	
	protected boolean execute(String actionId, JSONObject args, Object data)
			throws Exception {
		this.actionId = actionId;
		// The item code must be set here before the subclass runs, because getSdkParam and
		// generateWeakConnectionOrderId look it up; a missing itemCode member makes getString
		// throw a JSONException to the caller.
		if (actionId.equals("do_payment")) {
			// Read itemCode before execute.
			setItemCode(args.getString("itemCode"));
		}
		return execute(actionId, new CocosArgs(args), data);
	}
	
	/**
	 * Need to override for pay request.
	 * Refer to {@link #setPaySuccess}, {@link #setPayFail} and {@link #setPayCancel}.
	 * @param isReconnect
	 * @param args
	 */
	protected abstract void executePay(boolean isReconnect, CocosArgs args)
			throws Exception;

	public void executeSendSms() {
		ccInc.getPaymentManager().executeSendSms();
	}
	
	public void executeSendSms(SmsUtil.SmsSenderListener listener) {
		ccInc.getPaymentManager().executeSendSms(listener);
	}

	@Override
	public void exit(ValriZaExitCallback callbacks) {
		ccInc.exit(getActivity(), callbacks);
	}

	public String generateWeakConnectionOrderId() throws ValriZaErrorException {
		String appChannel = ccInc.getAppInfo().getAppChannel();

		if (TextUtils.isEmpty(appChannel)) {
			throw new RuntimeException("Ck channel is null.");
		}

		String payChannel = ItemMapping.getPaySDKChannel(itemCode, ccInc.getPaymentSdkType());
		if (TextUtils.isEmpty(payChannel)) {
			throw new RuntimeException("Pay channel is null.");
		}

		// The id is the two channels followed by the epoch seconds, read as one decimal number and
		// written in base 36 after "c". For example, app channel "12", pay channel "3" and 1000
		// seconds give 1231000, which is "qdug" in base 36, so the id is "cqdug". A channel with
		// non-digit characters makes the BigInteger constructor throw NumberFormatException.
		String decimalId = appChannel + payChannel + (System.currentTimeMillis() / 1000);
		String frontStr = "c";

		BigInteger bigInteger = new BigInteger(decimalId, 10);
		String orderId = frontStr + bigInteger.toString(36);
		if (ccInc.inTestMode()) {
			LogTag.debug("Weak connection orderId: " + orderId);
		}
		return orderId;
	}

	protected Class getClazz() {
		return getClass();
	}

	public Activity getActivity() {
		return ccInc.getActivity();
	}
	
	public String getChannelId() {
		return null;
	}
	
	public String getCustomOrderId() {
		return customOrderId;
	}
	
	public String getJsonDataSafed(JSONObject originData, String key) {
		return Config.getJsonDataSafed(originData, key);
	}
	
	public String[] getMultiSmsAddress() {
		return null;
	}
	
	public String[] getMultiSmsBody() {
		return null;
	}

	/** Looks up the type of this plugin class in the plugin manager; -1 if not found. */
	public int getPluginType() {
		int type = IPaymentSdkType.INVALID;
		try {
			// Matches on the runtime class name, so a subclass gets the type recorded for its own
			// class name, not its parent's.
			Iterator iterator = ccInc.getPluginManager().getPluginMap().values().iterator();
			while (iterator.hasNext()) {
				PluginInfo info = (PluginInfo) iterator.next();
				if (info.className.equals(this.getClass().getName())) {
					type = info.type;
					break;
				}
			}
		} catch (Exception e) {
			LogTag.verbose("getPluginType error: " + e);
		}
		return type;
	}

	public String getSdkConfigParam(String itemName, String paramName)
			throws ValriZaException {
		return ItemMapping.getElementValue(paramName,
				ItemMapping.getElementByTag(itemName));
	}
	
	/**
	 * Uses the item code from the last do_payment action and the sdkType set in initialize, so
	 * both must have happened first.
	 */
	public String getSdkParam(String paramName) throws ValriZaErrorException {
		return ItemMapping.getElementValue(paramName,
				ItemMapping.getPaySDKElement(itemCode, sdkType));
	}

	public String getSmsAddress() {
		return null;
	}
	
	public String getSmsBody() {
		return null;
	}

	public String getVersion() {
		return null;
	}

	/** Whether this plugin's sdk type is the reporting sdk type. */
	public boolean inReporting() {
		return ccInc.getReportSdkType() == sdkType;
	}
	
	/**
	 * Plugin init.
	 */
	protected void initialize(Context context) {
		this.context = context;
		sdkType = getPluginType();
		
		if (ccInc.inTestMode()) {
			LogTag.debug("Initialize sdk plugin[%d]", sdkType);
		}
	}
	
	protected void initialize(final CocosInterface cocosInterface) {
		if (cocosInterface == null) {
			throw new RuntimeException("CocosInterface is null!");
		}
		
		// Assigned before delegating because initialize(Context) uses ccInc to look up the plugin
		// type and the test mode.
		ccInc = cocosInterface;
		initialize(cocosInterface.getActivity());
	}

	public boolean isMultiSmsSend() {
		return false;
	}
	
	/**
	 * Plugin sound effect on or off.
	 * @return True to allow sound effect, or false to mute.
	 */
	@Override
	public boolean isSoundOn() {
		return true;
	}

	@Override
	public void moreApps() {
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void onDestroy() {
	}

	public Object onMessage(String id, Object data) {
		return null;
	}

	public void onNewIntent(Intent intent) {
	}
	
	public void onPause(boolean multitasking) {
	}

	/** Called when the pay receiver gets a broadcast. */
	protected void onPayResult(Context context, Intent intent) {
	}
	
	public void onResume(boolean multitasking) {
	}

	public void putJsonDataSafed(JSONObject originData, String key, Object value) {
		Config.putJsonDataSafed(originData, key, value);
	}
	
	public int queryMonthly(String payCode) {
		return 1;
	}

	public void registerPayReceiver(Context context) {
		// Must run after initialize, since the action includes sdkType; for example package "p"
		// with sdkType 5 gives "p/com.valriza.pay/5".
		ACTION_PAY = context.getPackageName() + "/com.valriza.pay/"
				+ sdkType;
		receiver = new PayReceiver(this);
		IntentFilter filter = new IntentFilter(CocosPlugin.ACTION_PAY);
		context.registerReceiver(receiver, filter);
	}

	protected void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setPayCancel() {
		ccInc.getPaymentManager().callPayCancel();
	}
	
	public void setPayFail() {
		setPayFail(Status.NO_RESULT, null);
	}
	
	public void setPayFail(Status status) {
		// The message is picked by the status ordinal, so IPaymentResult.StatusMessages must list
		// its messages in the same order as the Status constants.
		setPayFail(status, IPaymentResult.StatusMessages[status.ordinal()]);
	}
	
	public void setPayFail(Status status, String message) {
		ccInc.getPaymentManager().callPayFail(status, message);
	}
	
	public void setPayFail(String message) {
		setPayFail(Status.NO_RESULT, message);
	}

	public void setPaySuccess() {
		setPaySuccess(null);
	}

	public void setPaySuccess(String message) {
		ccInc.getPaymentManager().callPaySuccess(message);
	}

	@Override
	public void showAbout() {
	}

	public void showPayDialog(CocosPlugin plugin, Map extras) {
		ccInc.getPaymentManager().showDialog(plugin, extras);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[").append("sdkType: " + sdkType).append("]");
		return builder.toString();
	}

	public void unregisterPayReceiver(Context context) {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
				// The field is cleared only when unregistering succeeds; after that, further calls
				// do nothing until registerPayReceiver runs again.
				receiver = null;
			} catch (Exception e) {
				LogTag.verbose("unregisterPayReceiver error: " + e);
			}
		}
	}
}
