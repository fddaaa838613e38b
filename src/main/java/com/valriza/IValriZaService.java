package com.valriza;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface to the payment service. Any call can throw RemoteException if the remote side
 * is gone. IAppInfo arguments travel as parcels, so their field order must stay stable.
 */
public interface IValriZaService extends IInterface {


    public abstract String getCkSdkVersion()
            throws RemoteException;

    public abstract long getNetworkTS()
            throws RemoteException;

    public abstract int getPaymentSdkType(IAppInfo iappinfo)
            throws RemoteException;

    public abstract String getSimOperator()
            throws RemoteException;

    public abstract String getUid()
            throws RemoteException;

    public abstract String getUidGenTime()
            throws RemoteException;

    public abstract boolean inServiceState()
            throws RemoteException;

    public abstract void lock(boolean flag)
            throws RemoteException;

    public abstract void postLog(int i, String s)
            throws RemoteException;

    public abstract void postSdkSwitch(String s)
            throws RemoteException;

    public abstract void registerCallback(ICallback icallback, IAppInfo iappinfo)
            throws RemoteException;

    public abstract void sendMessage(int i, String s, long l)
            throws RemoteException;

    public abstract void setAppInfo(IAppInfo iappinfo)
            throws RemoteException;

    public abstract void setCkSdkVersion(String s)
            throws RemoteException;

    public abstract void unregisterCallback(ICallback icallback)
            throws RemoteException;

}
