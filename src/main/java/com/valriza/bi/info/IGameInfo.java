package com.valriza.bi.info;

/**
 * Implementations must keep the getPackgeName spelling to override it.
 */
public interface IGameInfo {
	String getAppChannel();
	String getAppID();
	String getAppName();
	String getAppVer();
	String getPackgeName();
	String getSDKVer();
}
