/*
 * Reads ANDROID_ID from Settings.System; DeviceIdProvider.create picks it only below API level 3
 * (CUPCAKE).
 */
package com.valriza;

import android.provider.Settings;

final class SystemDeviceIdProvider extends DeviceIdProvider {
    
    SystemDeviceIdProvider() {}

    @Override
    public final String getDeviceId() {
        return Settings.System.getString(context.getContentResolver(),
                Settings.System.ANDROID_ID);
    }

}
