package com.valriza;

import android.content.Context;

public final class CachedValueProvider extends DeviceIdProvider
{
  private String cachedValue = "";

  /**
   * Reads the provider once; getDeviceId() then always returns this snapshot.
   */
  public CachedValueProvider(Context context) {
    this.cachedValue = DeviceIdProvider.create(context).getDeviceId();
  }

  @Override
  public final String getDeviceId()
  {
    return this.cachedValue;
  }
}
