/*
 * Binder-side stub for ICallback. Transaction codes 1, 2 and 3 call onInitPaymentSdk, onPostAuth
 * and onPostFirstActive, which a subclass supplies. asInterface gives callers either the local
 * object or a CallbackProxy around a remote binder.
 */
package com.valriza;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CallbackStub extends Binder implements ICallback {
	public CallbackStub() {
		// Registering under the descriptor makes queryLocalInterface return this object for
		// callers in the same process.
		this.attachInterface(this, "com.valriza.ICallback");
	}

	public static ICallback asInterface(IBinder binder) {
		ICallback current = null;
		if (binder == null) {
			current = null;
		} else {
			IInterface localInterface = binder.queryLocalInterface("com.valriza.ICallback");
			if ((localInterface != null) && ((localInterface instanceof ICallback))) {
				current = (ICallback) localInterface;
			} else {
				current = new CallbackProxy(binder);
			}
		}
		return current;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean isOK = true;

		switch (code) {
		case 1:
			// enforceInterface checks the descriptor the caller wrote first and throws
			// SecurityException when it does not match.
			data.enforceInterface("com.valriza.ICallback");
			onInitPaymentSdk();
			reply.writeNoException();
			break;
		case 2:
			data.enforceInterface("com.valriza.ICallback");
			onPostAuth();
			reply.writeNoException();
			break;
		case 3:
			data.enforceInterface("com.valriza.ICallback");
			onPostFirstActive();
			reply.writeNoException();
			break;
		// The reply carries the descriptor.
		case IBinder.INTERFACE_TRANSACTION:
			reply.writeString("com.valriza.ICallback");
			break;
		default:
			isOK = super.onTransact(code, data, reply, flags);
			break;
		}

		return isOK;
	}
}
