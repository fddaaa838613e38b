/*
 * Forwards every info accessor to a delegate IBiInfo and returns itself from getProxy, so asking a
 * proxy for its proxy never nests another wrapper.
 */
package com.valriza.bi;

import com.valriza.bi.info.IDeviceInfo;
import com.valriza.bi.info.IGameInfo;
import com.valriza.bi.info.IGlobalInfo;
import com.valriza.bi.info.IPayInfo;
import com.valriza.bi.info.ISimInfo;

@SuppressWarnings("javadoc")
public final class BiInfoProxy implements IBiInfo {

    /**
     * Set once in the constructor; with BiInfoManager this is the singleton manager.
     */
    private IBiInfo delegate;

    public BiInfoProxy(IBiInfo delegate) {
        this.delegate = delegate;
    }

    @Override
    public final IDeviceInfo deviceInfo() {
        return this.delegate.deviceInfo();
    }

    @Override
    public final IGameInfo gameInfo() {
        return this.delegate.gameInfo();
    }

    @Override
    public final IBiInfo getProxy() {
        // Returning this stops DefaultLogBuilder from double-wrapping when it is given a proxy
        // instead of a manager.
        return this;
    }

    @Override
    public final IGlobalInfo globalInfo() {
        return this.delegate.globalInfo();
    }

    @Override
    public final IPayInfo payInfo() {
        return this.delegate.payInfo();
    }

    @Override
    public final ISimInfo simInfo() {
        return this.delegate.simInfo();
    }
}
