/*
 * Contract for string-valued app identity and SDK version facts.
 */
package com.valriza.bi.info;

public interface IGameInfo {
	String getAppChannel();
	String getAppID();
	String getAppName();
	String getAppVer();
	String getPackageName();
	String getSDKVer();
}
