/*
 * Client half of a binder pair. ValriZaServiceStub.asInterface wraps a foreign IBinder in this
 * proxy. Each call here is paired with the case carrying the same TRANSACTION code in
 * ValriZaServiceStub.onTransact, and that case reads the arguments in the order they are written
 * here. Both parcels come from the Parcel pool and go back to it in finally blocks, even when
 * transact or readException throws. Optional parcelables travel behind an int presence marker,
 * booleans as ints, and callbacks as their binder.
 */
package com.valriza;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side IValriZaService that forwards every call across the binder to the remote stub. Each
 * method writes the interface token, then the arguments, and transacts synchronously with flags 0.
 * It then rethrows any remote exception and reads the result.
 */
final class ValriZaServiceProxy implements IValriZaService {
	
    /**
     * Binder of the service side; every call transacts through it, and asBinder hands it back
     * unchanged.
     */
    private IBinder remote;
	
	ValriZaServiceProxy(IBinder remote) {
		this.remote = remote;
	}
	
    @Override
	public final IBinder asBinder() {
		return remote;
	}
	
	public final String getCkSdkVersion() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String ret;
		try {
			data.writeInterfaceToken("com.valriza.IValriZaService");
            // The code names the remote method; the stub switches on this same constant to choose
            // the case that answers.
            this.remote.transact(ValriZaServiceStub.TRANSACTION_getCkSdkVersion, data, reply, 0);
            // Must come before readString, because the stub writes the exception status ahead of
            // the result; on a remote failure this throws instead of returning.
            reply.readException();
            ret = reply.readString();
		}
        finally {
            // Recycling in finally returns both parcels on every path, so neither may be touched
            // after this point.
            reply.recycle();
            data.recycle();
        }
        return ret;
	}
	
	public final long getNetworkTS() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		long ret;
		try {
			data.writeInterfaceToken("com.valriza.IValriZaService");
            this.remote.transact(ValriZaServiceStub.TRANSACTION_getNetworkTS, data, reply, 0);
            reply.readException();
            // Reads the 64-bit value the stub wrote with writeLong; reading any other width would
            // misalign the reply.
            ret = reply.readLong();
		}
        finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
	}
	
	public final int getPaymentSdkType(IAppInfo appInfo) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int ret;
		try {
			data.writeInterfaceToken("com.valriza.IValriZaService");
			
			// A leading 1 tells the stub that an IAppInfo follows, to be rebuilt through
			// IAppInfo.CREATOR; 0 makes the stub pass null, so a null argument survives the trip.
			if(appInfo != null) {
				data.writeInt(1);
				// Flag 0 writes the object as a plain argument, not as a return value.
				appInfo.writeToParcel(data, 0);
			}
			else {
				data.writeInt(0);
			}
			
            this.remote.transact(ValriZaServiceStub.TRANSACTION_getPaymentSdkType, data, reply, 0);
            reply.readException();
            ret = reply.readInt();
		}
        finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
	}
	
	public final String getSimOperator() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String ret;
		try {
			data.writeInterfaceToken("com.valriza.IValriZaService");
            this.remote.transact(ValriZaServiceStub.TRANSACTION_getSimOperator, data, reply, 0);
            reply.readException();
            // Whatever string the service returned, including null, is passed straight back to the
            // caller.
            ret = reply.readString();
		}
        finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
	}
	
	public final String getUid() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String ret;
		try {
			data.writeInterfaceToken("com.valriza.IValriZaService");
            this.remote.transact(ValriZaServiceStub.TRANSACTION_getUid, data, reply, 0);
            reply.readException();
            ret = reply.readString();
		}
        finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
	}
	
	public final String getUidGenTime() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String ret;
		try {
			data.writeInterfaceToken("com.valriza.IValriZaService");
            this.remote.transact(ValriZaServiceStub.TRANSACTION_getUidGenTime, data, reply, 0);
            reply.readException();
            ret = reply.readString();
		}
        finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
	}
	
	public final boolean inServiceState() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean ret = false;
		try {
			data.writeInterfaceToken("com.valriza.IValriZaService");
            this.remote.transact(ValriZaServiceStub.TRANSACTION_inServiceState, data, reply, 0);
            reply.readException();
            // Any nonzero int counts as true, which matches the stub writing 1 or 0.
            if(reply.readInt() != 0) {
            	ret = true;
            }
            
		}
        finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
	}
	
	public final void lock(boolean locked) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
            data.writeInterfaceToken("com.valriza.IValriZaService");
            // The boolean goes out as 1 or 0; the stub treats any nonzero value as true.
            data.writeInt(locked ? 1 : 0);
            this.remote.transact(ValriZaServiceStub.TRANSACTION_lock, data, reply, 0);
            // Void calls read no result, but readException is still needed so that a remote
            // failure surfaces here as an exception.
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
	}
	
	public final void postLog(int type, String log) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
            data.writeInterfaceToken("com.valriza.IValriZaService");
            // type must be written before log, because the stub reads an int and then a string.
            data.writeInt(type);
            data.writeString(log);
            this.remote.transact(ValriZaServiceStub.TRANSACTION_postLog, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
	}
	
	public final void postSdkSwitch(String result) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
            data.writeInterfaceToken("com.valriza.IValriZaService");
            data.writeString(result);
            this.remote.transact(ValriZaServiceStub.TRANSACTION_postSdkSwitch, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
	}
	
	public final void registerCallback(ICallback callback, IAppInfo appInfo) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
            data.writeInterfaceToken("com.valriza.IValriZaService");
            // The callback crosses as its binder so that the service can invoke it later; a null
            // callback is sent as a null binder.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            if(appInfo != null) {
            	data.writeInt(1);
            	appInfo.writeToParcel(data, 0);
            }
            else {
            	data.writeInt(0);
            }
            
            this.remote.transact(ValriZaServiceStub.TRANSACTION_registerCallback, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
	}
	
	public final void sendMessage(int what, String text, long delay) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
            data.writeInterfaceToken("com.valriza.IValriZaService");
            // what, text and delay must stay in this order: the stub reads int, string, long, so
            // swapping them on one side alone misreads every later field.
            data.writeInt(what);
            data.writeString(text);
            data.writeLong(delay);
            this.remote.transact(ValriZaServiceStub.TRANSACTION_sendMessage, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
	}
	
	public final void setAppInfo(IAppInfo appInfo) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
        { 
            data.writeInterfaceToken("com.valriza.IValriZaService");
            // Same presence-marker scheme as getPaymentSdkType, so clearing the app info with null
            // also works.
            if(appInfo != null) {
            	data.writeInt(1);
            	appInfo.writeToParcel(data, 0);
            }
            else {
            	data.writeInt(0);
            }
            
            this.remote.transact(ValriZaServiceStub.TRANSACTION_setAppInfo, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
	}
	
	public final void setCkSdkVersion(String version) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
        {
            data.writeInterfaceToken("com.valriza.IValriZaService");
            data.writeString(version);
            this.remote.transact(ValriZaServiceStub.TRANSACTION_setCkSdkVersion, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
	}
	
	public final void unregisterCallback(ICallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
            data.writeInterfaceToken("com.valriza.IValriZaService");
            // Sends the callback as its binder, as registerCallback does; a null callback sends a
            // null binder.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.remote.transact(ValriZaServiceStub.TRANSACTION_unregisterCallback, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
	}
}
