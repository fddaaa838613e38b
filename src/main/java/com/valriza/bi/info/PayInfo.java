/*
 * Reports the state of the current payment as strings, reading the PaymentManager and
 * ConnectivityManager captured once in the constructor. Most getters wrap their reads in a
 * catch-all and return null on any failure, so a missing pay result shows up as null rather than
 * as an exception. Result, reason and result time are returned only once the manager's pay state
 * is PAY_STATE_FINISHED and are null before that. The other payment getters read the manager's
 * values without checking the state.
 */
package com.valriza.bi.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valriza.ItemMapping;
import com.valriza.framework.CocosInterface;
import com.valriza.payment.IPaymentResult;
import com.valriza.payment.PaymentManager;

public final class PayInfo implements IPayInfo {
	
	private CocosInterface cocosInterface;
	private Context context;
	private ConnectivityManager connectivityManager;
	private PaymentManager paymentManager;

	public PayInfo(CocosInterface cocosInterface) {
		this.cocosInterface = cocosInterface;
		context = cocosInterface.getActivity();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		paymentManager = cocosInterface.getPaymentManager();
	}

	/**
	 * True only for an active mobile or Wi-Fi network. Any other network type, no network, or an
	 * exception all count as unavailable.
	 */
	private boolean isNetworkAvailable() {
		try {
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null
					&& (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE ||
						activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
					) {
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}
	
	@Override
	public final String getItemCode() {
		String itemCode = null;

		try {
			itemCode = paymentManager.getItemCode();
		} catch (Exception ex) {
		}

		return itemCode;
	}

	@Override
	public final String getChannel() {
		return ItemMapping.getChannelID();
	}

	/**
	 * Delegates to getOrderId, so both order-id fields always carry the same value.
	 */
	@Override
	public final String getCustomOrderId() {
		return getOrderId();
	}
	
	@Override
	public final String getMonthly() {
		String monthly = null;
		
		try {
			IPaymentResult payResult = paymentManager.getPayResult();
			monthly = String.valueOf(payResult.getMonthly());
		} catch (Exception ex) {
		}

		return monthly;
	}
	
	@Override
	public final String getOrderId() {
		String orderId = null;
		
		try {
			IPaymentResult payResult = paymentManager.getPayResult();
			orderId = payResult.getOrderId();
		} catch (Exception ex) {
		}

		return orderId;
	}
	
	/**
	 * Needs both the pay result and the item code. ItemMapping resolves the channel from the item
	 * code and the result's SDK type, and any failure along the way yields null.
	 */
	@Override
	public final String getPayChannel() {
		String payChannel = null;

		try {
			IPaymentResult payResult = paymentManager.getPayResult();
			String itemCode = paymentManager.getItemCode();
			payChannel = ItemMapping.getPaySDKChannel(itemCode, payResult.getSdkType());
		} catch (Exception ex) {
		}

		return payChannel;
	}
	
	/**
	 * Null while the payment is unfinished, even if a pay result object already exists.
	 */
	@Override
	public final String getPayResult() {
		String payResult = null;
		
		try {
			IPaymentResult result = paymentManager.getPayResult();
			if (paymentManager.getPayState() == PaymentManager.PAY_STATE_FINISHED) {
				payResult = String.valueOf(result.getPayResult());
			}
		} catch (Exception ex) {
		}

		return payResult;
	}
	
	@Override
	public final String getPayResultParam() {
		String reason = null;
		
		try {
			IPaymentResult payResult = paymentManager.getPayResult();
			if (paymentManager.getPayState() == PaymentManager.PAY_STATE_FINISHED) {
				reason = payResult.getReason();
			}
		} catch (Exception ex) {
		}

		return reason;
	}
	
	/**
	 * Returns the end time only after the payment finishes and null otherwise. Unlike the result
	 * getters above, this one has no catch, so an exception from the manager reaches the caller.
	 */
	@Override
	public final String getPayResultTime() {
		if (paymentManager.getPayState() == PaymentManager.PAY_STATE_FINISHED) {
			return String.valueOf(paymentManager.getEndPaymentTime());
		}
		
		return null;
	}
	
	/**
	 * Returned regardless of pay state, so it reflects whatever begin time the manager currently
	 * holds.
	 */
	@Override
	public final String getPayTime() {
		return String.valueOf(paymentManager.getBeginPaymentTime());
	}
	
	@Override
	public final String getPayType() {
		String payType = null;
		
		try {
			IPaymentResult payResult = paymentManager.getPayResult();
			payType = String.valueOf(payResult.getSdkType());
		} catch (Exception ex) {
		}

		return payType;
	}
	
	@Override
	public final String getRecordTime() {
		return String.valueOf(cocosInterface.getNetworkTS());
	}
	
	/**
	 * Encoded as "1" or "0" from isNetworkAvailable, evaluated at the moment of the call.
	 */
	@Override
	public final String getRecordNetStatus() {
		return isNetworkAvailable() ? String.valueOf(1) : String.valueOf(0);
	}
	
	/**
	 * "1" if the custom OK button was pressed, else "0". The cancel getter below uses the same
	 * encoding.
	 */
	@Override
	public final String getPayOkButtonStatus() {
		return String.valueOf(paymentManager.getCustomButtonOkPressed() ? 1 : 0);
	}
	
	@Override
	public final String getPayCancelButtonStatus() {
		return String.valueOf(paymentManager.getCustomButtonCancelPressed() ? 1 : 0);
	}
	
	@Override
	public final String getCustomThemeVersion() {
		return paymentManager.getThemeVersion();
	}
}
