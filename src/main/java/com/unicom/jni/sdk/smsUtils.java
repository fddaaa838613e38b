/*
 * Declares the native method PhoneUtils.getMsgString calls to build the billing SMS text.
 */
package com.unicom.jni.sdk;

public class smsUtils {

	public native String d(String sdkCpCode, String code, String mdn,
	                       String imsi, String time);
	
}
