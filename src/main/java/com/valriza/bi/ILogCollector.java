package com.valriza.bi;

import org.json.JSONObject;

/**
 * 日志接口
 *
 */
public interface ILogCollector {
    /**
     * 获得 JSON Body
     *
     * @return
     * body
     */
    JSONObject getBody();

    /**
     * 获得 JSON InfoLog
     *
     * @return
     * info log
     */
    JSONObject getUpLoadInfo();

    /**
     * 获取日志信息代理对象
     *
     * @return
     * biInfo
     */
    IBiInfo getBiInfoProxy();
}
