/*
 * asInterface turns an IBinder into an IValriZaService. A binder from this process yields the stub
 * object itself, so calls stay direct method calls, while a foreign binder is wrapped in
 * ValriZaServiceProxy. onTransact is the inbound end: for each call it checks the interface token,
 * reads the arguments in the proxy's order, and calls the subclass method. It then writes a
 * no-exception marker ahead of any result. The TRANSACTION constants, shared with the proxy,
 * number the calls upward from FIRST_CALL_TRANSACTION.
 */
package com.valriza;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the IValriZaService binder interface. Subclasses implement the service methods,
 * and this class unpacks incoming transactions and dispatches them.
 */
public abstract class ValriZaServiceStub extends Binder implements IValriZaService {
	
	public ValriZaServiceStub() {
        // Registering this object under the descriptor lets queryLocalInterface in asInterface
        // find it when caller and service share a process.
        this.attachInterface(this, "com.valriza.IValriZaService");
	}
	
	public static IValriZaService asInterface(IBinder binder) {
		if(binder != null) {
			IInterface localInterface = binder.queryLocalInterface("com.valriza.IValriZaService");
			// A local object of another type under this descriptor is not cast; it falls through
			// to a proxy instead.
			if(localInterface != null && (localInterface instanceof IValriZaService)) {
				return (IValriZaService)localInterface;
			}
			return new ValriZaServiceProxy(binder);
		}
		
		// A null binder gives null rather than a proxy.
		return null;
	}

    @Override
	public IBinder asBinder() {
		return this;
	}

    @Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Stays true for every known code; only the default branch can replace it with Binder's
		// own answer.
		boolean handled = true;
		String version = null;
		long networkTS = 0L;
		int paymentSdkType = 0;
		String simOperator = null;
		boolean inService = false;
		String uid = null;
		String uidGenTime = null;
		switch(code)
        {
		default:
			// Unknown codes go to Binder's default handling, and its return value becomes this
			// method's result.
			handled = super.onTransact(code, data, reply, flags);
			break;
		case IBinder.INTERFACE_TRANSACTION:
			// Descriptor queries are answered without enforceInterface, since no token is sent
			// with them.
			reply.writeString("com.valriza.IValriZaService");
			break;
		case TRANSACTION_setCkSdkVersion:
			// enforceInterface throws SecurityException if the caller's token differs, before any
			// argument is read.
			data.enforceInterface("com.valriza.IValriZaService");
			version = data.readString();
			this.setCkSdkVersion(version);
			reply.writeNoException();
			break;
			
		case TRANSACTION_getCkSdkVersion:
			data.enforceInterface("com.valriza.IValriZaService");
			version = this.getCkSdkVersion();
			// The no-exception marker goes before the result because the proxy calls readException
			// before reading the value.
			reply.writeNoException();
			reply.writeString(version);
			break;
			
		case TRANSACTION_registerCallback:
			data.enforceInterface("com.valriza.IValriZaService");
			// CallbackStub.asInterface turns the received binder back into an ICallback.
			ICallback callback = CallbackStub.asInterface(data.readStrongBinder());
			IAppInfo appInfo = null;
			// Mirrors the proxy's presence marker: 0 means the caller sent null, so appInfo stays
			// null.
			if(data.readInt() != 0) {
				appInfo = (IAppInfo)IAppInfo.CREATOR.createFromParcel(data);
			}
			this.registerCallback(callback, appInfo);
			reply.writeNoException();
			break;
			
		case TRANSACTION_unregisterCallback:
			data.enforceInterface("com.valriza.IValriZaService");
			this.unregisterCallback(CallbackStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			break;
			
		case TRANSACTION_getPaymentSdkType:
			data.enforceInterface("com.valriza.IValriZaService");
			IAppInfo queriedAppInfo = null;
			if(data.readInt() != 0) {
				queriedAppInfo = (IAppInfo)IAppInfo.CREATOR.createFromParcel(data);
			}
			paymentSdkType = this.getPaymentSdkType(queriedAppInfo);
			reply.writeNoException();
			reply.writeInt(paymentSdkType);
			break;
			
		case TRANSACTION_lock:
			data.enforceInterface("com.valriza.IValriZaService");
			this.lock(data.readInt() != 0 ? true : false);
			reply.writeNoException();
			break;
			
		case TRANSACTION_getNetworkTS:
			data.enforceInterface("com.valriza.IValriZaService");
			networkTS = this.getNetworkTS();
			reply.writeNoException();
			reply.writeLong(networkTS);
			break;
			
		case TRANSACTION_postLog:
			data.enforceInterface("com.valriza.IValriZaService");
			// Java evaluates arguments from left to right, so readInt runs before readString,
			// matching the proxy's write order.
			this.postLog(data.readInt(), data.readString());
			reply.writeNoException();
			break;
			
		case TRANSACTION_inServiceState:
			data.enforceInterface("com.valriza.IValriZaService");
			inService = this.inServiceState();
			reply.writeNoException();
			reply.writeInt(inService ? 1 : 0);
			break;
			
		case TRANSACTION_getSimOperator:
			data.enforceInterface("com.valriza.IValriZaService");
			simOperator = this.getSimOperator();
			reply.writeNoException();
			reply.writeString(simOperator);
			break;
			
		case TRANSACTION_postSdkSwitch:
			data.enforceInterface("com.valriza.IValriZaService");
			this.postSdkSwitch(data.readString());
			reply.writeNoException();
			break;
			
		case TRANSACTION_getUid:
			data.enforceInterface("com.valriza.IValriZaService");
			uid = this.getUid();
			reply.writeNoException();
			reply.writeString(uid);
			break;
			
		case TRANSACTION_getUidGenTime:
			data.enforceInterface("com.valriza.IValriZaService");
			uidGenTime = this.getUidGenTime();
			reply.writeNoException();
			reply.writeString(uidGenTime);
			break;
			
		case TRANSACTION_sendMessage:
			data.enforceInterface("com.valriza.IValriZaService");
			// The reads run left to right as int, string, long, the order in which the proxy wrote
			// them.
			this.sendMessage(data.readInt(), data.readString(), data.readLong());
			reply.writeNoException();
			break;
			
		case TRANSACTION_setAppInfo:
			data.enforceInterface("com.valriza.IValriZaService");
			IAppInfo newAppInfo = null;
			if(data.readInt() != 0) {
				newAppInfo = (IAppInfo)IAppInfo.CREATOR.createFromParcel(data);
			}
			this.setAppInfo(newAppInfo);
			reply.writeNoException();
			break;
		}
		
		return handled;
	}
	
	/**
	 * The proxy and the stub share these constants, so each code pairs one proxy method with one
	 * case. For example, getUid is FIRST_CALL_TRANSACTION + 11, which is 12 because
	 * FIRST_CALL_TRANSACTION is 1.
	 */
	final static int TRANSACTION_setCkSdkVersion = IBinder.FIRST_CALL_TRANSACTION;
	final static int TRANSACTION_getCkSdkVersion = IBinder.FIRST_CALL_TRANSACTION + 1;
	final static int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
	final static int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
	final static int TRANSACTION_getPaymentSdkType = IBinder.FIRST_CALL_TRANSACTION + 4;
	final static int TRANSACTION_lock = IBinder.FIRST_CALL_TRANSACTION + 5;
	final static int TRANSACTION_getNetworkTS = IBinder.FIRST_CALL_TRANSACTION + 6;
	final static int TRANSACTION_postLog = IBinder.FIRST_CALL_TRANSACTION + 7;
	final static int TRANSACTION_inServiceState = IBinder.FIRST_CALL_TRANSACTION + 8;
	final static int TRANSACTION_getSimOperator = IBinder.FIRST_CALL_TRANSACTION + 9;
	final static int TRANSACTION_postSdkSwitch = IBinder.FIRST_CALL_TRANSACTION + 10;
	final static int TRANSACTION_getUid = IBinder.FIRST_CALL_TRANSACTION + 11;
	final static int TRANSACTION_getUidGenTime = IBinder.FIRST_CALL_TRANSACTION + 12;
	final static int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 13;
	final static int TRANSACTION_setAppInfo = IBinder.FIRST_CALL_TRANSACTION + 14;
}
