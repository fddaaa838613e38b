/*
 * Builds a lazily created singleton holding five info objects (global, device, game, SIM, pay),
 * each constructed from the same CocosInterface. Callers reach those objects through the accessors
 * or through a BiInfoProxy obtained from getProxy.
 */
package com.valriza.bi;

import com.valriza.bi.info.DeviceInfo;
import com.valriza.bi.info.GameInfo;
import com.valriza.bi.info.GlobalInfo;
import com.valriza.bi.info.IDeviceInfo;
import com.valriza.bi.info.IGameInfo;
import com.valriza.bi.info.IGlobalInfo;
import com.valriza.bi.info.IPayInfo;
import com.valriza.bi.info.ISimInfo;
import com.valriza.bi.info.PayInfo;
import com.valriza.bi.info.SimInfo;
import com.valriza.framework.CocosInterface;

/**
 * 日志信息管理类
 */
public class BiInfoManager implements IBiInfo {
	private IGlobalInfo globalInfo;
	private IDeviceInfo deviceInfo;
	private IGameInfo gameInfo;
	private ISimInfo simInfo;
	private IPayInfo payInfo;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
	 * to other threads.
	 */
	private static volatile IBiInfo instance;
	private IBiInfo proxy;

	/**
	 * All five info objects are built once here and never replaced.
	 */
	private BiInfoManager(CocosInterface cocosInterface) {
		this.globalInfo = new GlobalInfo(cocosInterface);
		this.deviceInfo = new DeviceInfo(cocosInterface);
		this.gameInfo = new GameInfo(cocosInterface);
		this.simInfo = new SimInfo(cocosInterface);
		this.payInfo = new PayInfo(cocosInterface);
	}

	/**
	 * 通过工厂方法获取BIInfoManager的实例
	 *
	 * @return the instance
	 */
	public static IBiInfo getInstance(CocosInterface cocosInterface) {
		// The argument is used only by the call that creates the instance; later calls return the
		// existing manager and ignore whatever CocosInterface they pass.
		if (BiInfoManager.instance == null) {
			synchronized (BiInfoManager.class) {
				if (BiInfoManager.instance == null) {
					BiInfoManager.instance = new BiInfoManager(cocosInterface);
				}
			}
		}
		return BiInfoManager.instance;
	}

	@Override
	public IDeviceInfo deviceInfo() {
		return this.deviceInfo;
	}

	@Override
	public IGameInfo gameInfo() {
		return this.gameInfo;
	}

	@Override
	public IBiInfo getProxy() {
		// Builds a new proxy on every call and overwrites the field, so two calls return distinct
		// proxies that share the same delegate.
		this.proxy = new BiInfoProxy(this);
		return this.proxy;
	}

	@Override
	public IGlobalInfo globalInfo() {
		return this.globalInfo;
	}

	@Override
	public IPayInfo payInfo() {
		return this.payInfo;
	}

	@Override
	public ISimInfo simInfo() {
		return this.simInfo;
	}
}
