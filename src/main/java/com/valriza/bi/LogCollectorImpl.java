/*
 * Exposes the bodies produced by a DefaultLogBuilder that is bound to the BiInfoManager singleton:
 * getBody leaves out the log array, while getUpLoadInfo includes it.
 */
package com.valriza.bi;

import com.valriza.framework.CocosInterface;

import org.json.JSONObject;

/**
 * 日志实体类
 */
public final class LogCollectorImpl implements ILogCollector {
	private LogBuilder builder;

	/**
	 * 构造日志实体对象
	 *
	 */
	public LogCollectorImpl(CocosInterface cocosInterface) {
		super();
		// The CocosInterface matters only if no manager exists yet; otherwise the existing
		// singleton is reused.
		this.builder = new DefaultLogBuilder(BiInfoManager.getInstance(cocosInterface));
	}

	@Override
	public final IBiInfo getBiInfoProxy() {
		return builder.getProxy();
	}

	@Override
	public final JSONObject getBody() {
		return builder.buildBody(false);
	}

	@Override
	public final JSONObject getUpLoadInfo() {
		return builder.buildBody(true);
	}
}
