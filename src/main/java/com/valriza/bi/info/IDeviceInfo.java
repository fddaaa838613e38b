/*
 * Contract for string-valued device facts, each returned by one getter.
 */
package com.valriza.bi.info;

public interface IDeviceInfo {
	String getAndroidID();
	String getDeviceName();
	String getImei();
	String getMac();
	String getManufacturer();
	String getModel();
	String getOSVer();
	String getIpAddress();
	String getRootStatus();
}
