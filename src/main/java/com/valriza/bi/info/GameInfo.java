/*
 * Supplies app identity strings for reporting. Channel, id, name and version come from
 * ItemMapping's static getters, the package name comes from the activity context captured at
 * construction, and the SDK version is fixed.
 */
package com.valriza.bi.info;

import android.content.Context;

import com.valriza.ItemMapping;
import com.valriza.framework.CocosInterface;

public final class GameInfo implements IGameInfo {
	
	private Context context;
	
	public GameInfo(CocosInterface cocosInterface) {
		context = cocosInterface.getActivity();
	}
	
	@Override
	public final String getAppChannel() {
		return ItemMapping.getChannelID();
	}

	@Override
	public final String getAppID() {
		return ItemMapping.getAppID();
	}

	@Override
	public final String getAppName() {
		return ItemMapping.getAppName();
	}

	@Override
	public final String getAppVer() {
		return ItemMapping.getAppVersion();
	}

	@Override
	public final String getPackageName() {
		return context.getPackageName();
	}

	/**
	 * Returned as a literal, independent of ItemMapping and the package.
	 */
	@Override
	public final String getSDKVer() {
		return "3.1.4";
	}
	
}
