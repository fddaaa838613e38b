/*
 * Sends each ICallback call across the binder as a transaction with no arguments. Every call takes
 * a fresh pair of parcels and writes the interface token. Any exception the reply carries is
 * rethrown here, and both parcels are recycled whatever happens.
 */
package com.valriza;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side ICallback for a callback living in another process. Each call writes the interface
 * token and transacts the code CallbackStub dispatches (1 to 3).
 */
final class CallbackProxy implements ICallback {

	private IBinder remote;

	CallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	private void call(int code) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.valriza.ICallback");
			// Flag 0 makes the call synchronous, so the caller waits until the remote side has run
			// the callback.
			this.remote.transact(code, data, reply, 0);
			// The exception the remote side wrote into the reply is rethrown here, so a failing
			// callback reaches the caller.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public final void onInitPaymentSdk() throws RemoteException {
		call(1);
	}

	public final void onPostAuth() throws RemoteException {
		call(2);
	}

	public final void onPostFirstActive() throws RemoteException {
		call(3);
	}
}
