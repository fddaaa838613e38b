package com.valriza.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for SMS senders. batches collects one DataBatch per batch sent with a batch id.
 */
public abstract class SmsSender {

	List batches = new ArrayList();

	/**
	 * 注册短信收发处理器
	 */
	public abstract void register();

	/**
	 * 批量发送短信息
	 * 
	 * @param phones
	 *            - 电话号码数组
	 * @param messages
	 *            - 短信内容数组
	 * @param listener
	 *            - 发送监听器
	 */
	public final void send(String phones[], String messages[], SmsUtil.SmsSenderListener listener) {
		// No batch id, so no batch record is added.
		sendBatch(phones, messages, null, listener);
	}

	/**
	 * 批量发送短信息
	 * 
	 * @param phones
	 *            - 电话号码数组
	 * @param messages
	 *            - 短信内容数组
	 * @param batchId
	 *            - 批次号
	 * @param listener
	 *            - 发送监听器
	 */
	public abstract void sendBatch(String phones[], String messages[], String batchId, SmsUtil.SmsSenderListener listener);

	/**
	 * 反注册短信收发处理器
	 */
	public abstract void unregister();

	/**
	 * 显示加载等待框
	 */
	public abstract void showProgress();

	/**
	 * 隐藏加载等待框
	 */
	public abstract void hideProgress();

}
