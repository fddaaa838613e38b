/*
 * Exposes the user id and its generation time by forwarding to CocosInterface on each call, plus a
 * fixed signature string.
 */
package com.valriza.bi.info;

import com.valriza.framework.CocosInterface;

public final class GlobalInfo implements IGlobalInfo{
	
	private CocosInterface cocosInterface;
	
	public GlobalInfo(CocosInterface cocosInterface) {
		this.cocosInterface = cocosInterface;
	}
	
	/**
	 * Constant literal, not computed.
	 */
	@Override
	public final String getSDKSig() {
		return "255";
	}

	@Override
	public final String getUID() {
		return cocosInterface.getUid();
	}

	@Override
	public final String getUIDGenTime() {
		return cocosInterface.getUidGenTime();
	}

}
