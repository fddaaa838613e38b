/*
 * Coordinates one payment at a time for a concrete SDK subclass. pay moves payState from -1 or
 * FINISHED to START and then DOING, stores the callback, resolves the SDK type and pay mode, posts
 * PayStartTask and calls the subclass's doPay; a pay while another is running only shows a toast.
 * Results come back through callPaySuccess, callPayFail or callPayCancel, including failure from
 * the timeout set by startTimeout. All three feed handlePayResult, which notifies the callback or
 * listener, cleans up and marks the payment finished.
 */
package com.valriza.payment;

import android.text.TextUtils;
import android.widget.Toast;

import com.valriza.Config;
import com.valriza.ItemMapping;
import com.valriza.LogTag;
import com.valriza.event.EventHandler;
import com.valriza.framework.CocosInterface;
import com.valriza.framework.CocosPlugin;
import com.valriza.framework.PluginCallback;
import com.valriza.framework.PluginManager;
import com.valriza.util.FileUtils;
import com.valriza.util.SmsUtil;
import com.valriza.xml.ConfigXmlParser;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class PaymentManager implements EventHandler.EventListener,
		ICustomPayment, SmsUtil.SmsSenderListener {
	public interface PayOnlineListener {
		void onSuccess(JSONObject respJson);
	}

	public static final int INTENT_ACTION_PAY = 8081;

	/**
	 * payState starts at -1 for no payment yet and then cycles through these values; pay accepts a
	 * new request only at -1 or PAY_STATE_FINISHED.
	 */
	public static int PAY_STATE_START = 0;

	public static int PAY_STATE_DOING = 1;

	public static int PAY_STATE_FINISHED = 2;

	/**
	 * pay sets one of payCallback and payListener from its callbackObj, and PayFinishTask nulls
	 * both after a finished payment's result is delivered.
	 */
	PaymentCallback payCallback;

	PaymentListener payListener;

	IPaymentResult payResult;

	private PluginCallback callbackWrapper;

	private long beginPaymentTime;

	private long endPaymentTime;

	private String itemCode;

	private int payMode;

	private int payState = -1;

	private PayTimeoutTask timeoutTask;
	public boolean paySpecial;
	protected CocosPlugin plugin;
	
	protected int sdkType;

	protected CocosInterface ccInc;

	protected PluginManager pluginManager;

	public PaymentManager(CocosInterface ccInc) {
		this.ccInc = ccInc;
		this.pluginManager = ccInc.getPluginManager();
		if (this.pluginManager == null)
			throw new RuntimeException("PluginManager is null!");
	}

	/**
	 * Copies each entry into a new JSONObject via Config.putJsonDataSafed; keys must be Strings or
	 * the loop throws ClassCastException.
	 */
	static JSONObject mapToJson(Map map) {
		JSONObject jsonObj = new JSONObject();
		for (String key : (Set<String>) map.keySet()) {
			Config.putJsonDataSafed(jsonObj, key, map.get(key));
		}
		return jsonObj;
	}

	public void executeSendSms() {
		executeSendSms(null);
	}

	public abstract void executeSendSms(SmsUtil.SmsSenderListener listener);

	abstract void doPay(int payMode, String itemCode, String cpParam);

	public void payOnline(String itemCode, JSONObject payParams,
			PayOnlineListener listener) {
		payOnline(itemCode, null, payParams, listener);
	}

	/**
	 * The base version does nothing, so both payOnline forms do nothing unless a subclass
	 * overrides this one.
	 */
	public void payOnline(String itemCode, String uri,
			JSONObject payParams, PayOnlineListener listener) {
	}

	public final void callPayCancel() {
		handlePayResult(new PaymentResult(this.ccInc, sdkType, IPaymentResult.PAY_CANCELED,
				IPaymentResult.Status.NO_RESULT, "支付取消"));
	}

	public final void callPayFail(IPaymentResult.Status status) {
		callPayFail(status, null);
	}

	/**
	 * Without errMsg and with a callbackWrapper, the text defaults to the Status entry, for
	 * example SEND_TIME_OUT (ordinal 7) takes StatusMessages[7], and both the wrapper and the
	 * result get it; with no wrapper the result keeps the null or empty errMsg.
	 */
	public final void callPayFail(IPaymentResult.Status status, String errMsg) {
		if (this.callbackWrapper != null) {
			if (TextUtils.isEmpty(errMsg))
				errMsg = IPaymentResult.StatusMessages[status.ordinal()];
			this.callbackWrapper.setError(errMsg);
		}
		handlePayResult(new PaymentResult(this.ccInc, sdkType, IPaymentResult.PAY_FAILED,
				status, errMsg));
	}

	public final void callPaySuccess() {
		callPaySuccess("支付成功");
	}

	public final void callPaySuccess(String successMsg) {
		handlePayResult(new PaymentResult(this.ccInc, sdkType, IPaymentResult.PAY_SUCCESS,
				IPaymentResult.Status.NO_RESULT, successMsg));
	}

	/**
	 * Every outcome passes through here; the pending timeout is removed first so it does not later
	 * fire for this payment.
	 */
	private void handlePayResult(IPaymentResult result) {
		this.payResult = result;

		if (this.timeoutTask != null) {
			this.ccInc.removeMessage(this.timeoutTask, true);
			this.timeoutTask = null;
		}

		if (result != null) {
			int payResult = result.getPayResult();
			String reason = result.getReason();

			if (result.getSdkType() == IPaymentSdkType.INVALID) {
				result.setSdkType(this.sdkType);
			}
			
			if (this.plugin != null)
				result.setOrderId(this.plugin.getCustomOrderId());

			LogTag.info("Pay result ---> " + result);

			switch (payResult) {
			case IPaymentResult.PAY_SUCCESS:
				if (this.payCallback != null) {
					if (TextUtils.isEmpty(reason))
						reason = "";
					result.setReason(reason);
					this.payCallback.paySuccess(result);
				}
				break;
			case IPaymentResult.PAY_FAILED:
				if (this.payCallback != null) {
					// A failure with an empty reason and error code equal to NO_RESULT's ordinal
					// (0) is reclassified: its result becomes PAY_CANCELED and payCanceled is
					// called instead of payFailed.
					if (TextUtils.isEmpty(reason)
							&& (result.getErrorCode() == IPaymentResult.Status.NO_RESULT
									.ordinal())) {
						result.setResult(IPaymentResult.PAY_CANCELED);
						this.payCallback.payCanceled(result);
					} else {
						if (TextUtils.isEmpty(reason))
							reason = "";
						result.setReason(reason);
						this.payCallback.payFailed(result);
					}
				}
				break;
			case IPaymentResult.PAY_CANCELED:
				if (this.payCallback != null) {
					this.payCallback.payCanceled(result);
				}
				break;
			}

			if (this.payListener != null) {
				this.payListener.onResult(result);
			}

			/*
			 * 清理支付相关的监听广播接受器
			 */
			if (plugin != null)
				plugin.unregisterPayReceiver(this.ccInc.getActivity());

			// Finish steps run only while a payment is DOING. A result that arrives later, or with
			// no pay started, still goes to any set callback but skips the timing, the SDK-switch
			// report, log upload, lock-file removal and PayFinishTask.
			if (this.payState == PAY_STATE_DOING) {
				this.payState = PAY_STATE_FINISHED;

				this.endPaymentTime = this.ccInc.getNetworkTS();

				// Reports the interface's current SDK type as from and the type this payment used
				// as to.
				onSdkSwitched(this.ccInc.getPaymentSdkType(), sdkType);

				this.ccInc.postMessage(new LogUploadTask(this), true, 0L);

				File dir = FileUtils.getCacheDir(this.ccInc.getActivity());
				File lockFile = new File(dir, ".lock");
				if (lockFile.exists())
					lockFile.delete();

				this.ccInc.getActivity().runOnUiThread(new PayFinishTask(this));
			}
		}
	}

	public final long getBeginPaymentTime() {
		return this.beginPaymentTime;
	}

	public final long getEndPaymentTime() {
		return this.endPaymentTime;
	}

	public final String getItemCode() {
		return this.itemCode;
	}

	public final int getPayMode() {
		return this.payMode;
	}

	public final IPaymentResult getPayResult() {
		return this.payResult;
	}

	public final int getPayState() {
		return this.payState;
	}

	/**
	 * Restarting removes the old PayTimeoutTask first, so only one timeout is pending and the
	 * three-minute window counts from the latest call.
	 */
	final void startTimeout() {
		if (this.timeoutTask != null) {
			this.ccInc.removeMessage(this.timeoutTask, true);
			this.timeoutTask = null;
		}
		if (this.timeoutTask == null)
			this.timeoutTask = new PayTimeoutTask(this);
		this.ccInc.postMessage(this.timeoutTask, true, 180000L);
	}
	
	/**
	 * 当 SDK 在 pay 方法执行后，通过回调触发支付成功/失败/取消
	 */
	public final void pay(CocosInterface ccInc, String itemCode, String cpParam,
			Object callbackObj) {
		pay(ccInc, itemCode, IPaymentSdkType.INVALID, cpParam, callbackObj);
	}
	
	/**
	 * 使用指定的 sdk type 发起支付；sdkTypeFilter 为 -1 时使用当前默认的支付 SDK。
	 */
	public final void pay(CocosInterface ccInc, String itemCode, int sdkTypeFilter, String cpParam,
			Object callbackObj) {
		LogTag.info("call pay(): itemCode=" + itemCode + ", sdkType=" + sdkTypeFilter + ", cpParam=" + cpParam);
		if (itemCode == null)
			throw new RuntimeException("Item code is null!");

		// A pay call while another payment is running goes to the else branch: it shows a toast
		// and the request is dropped without any callback.
		if ((this.payState == -1) || (this.payState == PAY_STATE_FINISHED)) {
			this.payState = PAY_STATE_START;
			
			this.ccInc = ccInc;
			this.itemCode = itemCode;
			this.sdkType = sdkTypeFilter;

			// For example, sdkTypeFilter -1 sets paySpecial false and uses
			// ccInc.getPaymentSdkType(); passing 250 keeps 250 and sets paySpecial true.
			if(sdkTypeFilter == IPaymentSdkType.INVALID){
				paySpecial = false;
				this.sdkType = ccInc.getPaymentSdkType();
			}else{
				paySpecial = true;
			}

			// A PaymentCallback wins if the object implements both interfaces; any other type
			// resets payState to FINISHED before throwing, so the next pay is still accepted.
			if ((callbackObj instanceof PaymentCallback))
				this.payCallback = ((PaymentCallback) callbackObj);
			else if ((callbackObj instanceof PaymentListener))
				this.payListener = ((PaymentListener) callbackObj);
			else {
				this.payState = PAY_STATE_FINISHED;
				throw new RuntimeException(
						"The callback must be instanceof PaymentCallback or PaymentListener!");
			}
			this.callbackWrapper = new PluginCallback(callbackObj);
			this.payMode = ItemMapping.getPayMode();

			// In test mode the pay mode comes from the test_config.xml asset when it opens,
			// otherwise from a parser built from the activity alone; a value that fails to parse
			// keeps the ItemMapping mode.
			if (this.ccInc.inTestMode()) {
				InputStream is = null;
				ConfigXmlParser parser;
				try {
					is = this.ccInc.getActivity().getResources().getAssets()
							.open("test_config.xml");
					parser = new ConfigXmlParser(
							this.ccInc.getActivity(), is);
				} catch (Exception e1) {
					parser = new ConfigXmlParser(this.ccInc.getActivity());
				} finally {
					try {
						is.close();
					} catch (Exception e2) {
					}
				}
				try {
					this.payMode = Integer.valueOf(parser.getPayMode())
							.intValue();
				} catch (Exception e3) {
				}
			}

			// The state becomes DOING before doPay, so a result reported during doPay still runs
			// the finish steps in handlePayResult.
			if (this.payState == PAY_STATE_START) {
				this.payState = PAY_STATE_DOING;

				this.beginPaymentTime = this.ccInc.getNetworkTS();
				this.ccInc.getActivity().runOnUiThread(new PayStartTask(this));
			}
			// Exceptions from doPay are only logged and send no result, so the payment stays DOING
			// until a result is reported.
			try {
				doPay(this.payMode, itemCode, cpParam);
			} catch (Exception e) {
				LogTag.error("pay error: ", e, new Object[0]);
			}
		} else {
			Toast.makeText(ccInc.getActivity(), "正在支付...", Toast.LENGTH_SHORT).show();
		}
	}
	
	abstract void onSdkSwitched(int from, int to);
}
