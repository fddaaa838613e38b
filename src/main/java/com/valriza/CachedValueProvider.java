package com.valriza;

import android.content.Context;

public final class CachedValueProvider extends DeviceIdProvider
{
  private String cachedValue = "";

  /**
   * Reads the provider once; getValue() then always returns this snapshot.
   */
  public CachedValueProvider(Context paramContext) {
    this.cachedValue = getProvider(paramContext).getValue();
  }

  @Override
  public final String getValue()
  {
    return this.cachedValue;
  }
}
