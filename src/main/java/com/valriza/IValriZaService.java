/*
 * Declares the calls a client makes to the payment service across processes, each able to throw
 * RemoteException. They read the SDK version, the network timestamp, the SIM operator, and the UID
 * with its generation time. Other calls register and unregister ICallback listeners together with
 * an IAppInfo, and push logs, messages, settings and a lock flag to the service.
 */
package com.valriza;

import android.os.IInterface;
import android.os.RemoteException;

public interface IValriZaService extends IInterface {


    public abstract String getCkSdkVersion()
            throws RemoteException;

    public abstract long getNetworkTS()
            throws RemoteException;

    public abstract int getPaymentSdkType(IAppInfo appInfo)
            throws RemoteException;

    public abstract String getSimOperator()
            throws RemoteException;

    public abstract String getUid()
            throws RemoteException;

    public abstract String getUidGenTime()
            throws RemoteException;

    public abstract boolean inServiceState()
            throws RemoteException;

    public abstract void lock(boolean locked)
            throws RemoteException;

    public abstract void postLog(int type, String log)
            throws RemoteException;

    public abstract void postSdkSwitch(String result)
            throws RemoteException;

    public abstract void registerCallback(ICallback callback, IAppInfo appInfo)
            throws RemoteException;

    public abstract void sendMessage(int what, String data, long delay)
            throws RemoteException;

    public abstract void setAppInfo(IAppInfo appInfo)
            throws RemoteException;

    public abstract void setCkSdkVersion(String version)
            throws RemoteException;

    public abstract void unregisterCallback(ICallback callback)
            throws RemoteException;

}
