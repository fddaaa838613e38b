/*
 * Declares three parameterless boolean queries for implementations to answer.
 */
package com.valriza.payment;

/**
 * Feature switches read as booleans: SDK access, Weixin and Weibo.
 */
public abstract interface IImSwitch {
    abstract boolean isSdkAccessOn();

    abstract boolean isWeixinOn();

    abstract boolean isWeiboOn();
}
