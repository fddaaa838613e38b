/*
 * Contract for string-valued facts about the current payment: item, channels, order ids, result,
 * timings, network state, custom button presses and theme version.
 */
package com.valriza.bi.info;

public interface IPayInfo {	
	String getItemCode();
	String getChannel();
	String getCustomOrderId();
	String getMonthly();
	String getOrderId();
	String getPayChannel();
	String getPayResult();
	String getPayResultParam();
	String getPayResultTime();
	String getPayTime();
	String getPayType();
	String getRecordTime();
	String getRecordNetStatus();
	String getPayOkButtonStatus();
	String getPayCancelButtonStatus();
	String getCustomThemeVersion();
}
