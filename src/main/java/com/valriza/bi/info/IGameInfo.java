package com.valriza.bi.info;

/**
 * Implementations must keep the getPackageName spelling to override it.
 */
public interface IGameInfo {
	String getAppChannel();
	String getAppID();
	String getAppName();
	String getAppVer();
	String getPackageName();
	String getSDKVer();
}
