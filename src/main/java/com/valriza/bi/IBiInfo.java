package com.valriza.bi;

import com.valriza.bi.info.IDeviceInfo;
import com.valriza.bi.info.IGameInfo;
import com.valriza.bi.info.IGlobalInfo;
import com.valriza.bi.info.IPayInfo;
import com.valriza.bi.info.ISimInfo;

/**
 * 日志信息接口
 */
public interface IBiInfo {
	/**
	 * 设备信息
	 */
	IDeviceInfo deviceInfo();

	/**
	 * 游戏信息
	 */
	IGameInfo gameInfo();

	/**
	 * 获取代理对象
	 *
	 * @return IBiInfo
	 */
	IBiInfo getProxy();

	/**
	 * 全局信息
	 */
	IGlobalInfo globalInfo();

	/**
	 * 支付信息
	 */
	IPayInfo payInfo();

	/**
	 * SIM卡信息
	 */
	ISimInfo simInfo();
}
