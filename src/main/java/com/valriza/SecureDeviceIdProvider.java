/*
 * Reads ANDROID_ID from Settings.Secure, using the context that DeviceIdProvider.create stored.
 */
package com.valriza;

import android.provider.Settings;

final class SecureDeviceIdProvider extends DeviceIdProvider {
    
    SecureDeviceIdProvider() {}
    
    @Override
    public final String getDeviceId(){
        return Settings.Secure.getString(context.getContentResolver(),
                "android_id");
    }

}
