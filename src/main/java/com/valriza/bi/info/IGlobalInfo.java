/*
 * Contract for the SDK signature, the user id and its generation time.
 */
package com.valriza.bi.info;

public interface IGlobalInfo {
	String getSDKSig();
	String getUID();
	String getUIDGenTime();
}
