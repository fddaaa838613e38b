/*
 * Picks the settings table that ANDROID_ID is read from by API level; create stores the context
 * statically and must run before any getDeviceId call.
 */
package com.valriza;

import android.content.Context;
import android.os.Build;

abstract class DeviceIdProvider {
    protected static Context context;
    
    static DeviceIdProvider create(Context ctx){
    	context = ctx;
        int sdkVersion = Build.VERSION.SDK_INT;
		return sdkVersion < Build.VERSION_CODES.CUPCAKE ? new SystemDeviceIdProvider() : new SecureDeviceIdProvider();
    }

    abstract String getDeviceId();
}
