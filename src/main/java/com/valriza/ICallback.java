/*
 * Declares the three events a payment service can signal back to a client that registered through
 * registerCallback. Each call can fail with RemoteException.
 */
package com.valriza;

import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {

    public abstract void onInitPaymentSdk()
            throws RemoteException;

    public abstract void onPostAuth()
            throws RemoteException;

    public abstract void onPostFirstActive()
            throws RemoteException;
}
