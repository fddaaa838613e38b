package com.valriza;

import android.database.Cursor;
import android.text.TextUtils;

import com.valriza.db.PayDatabase;
import com.valriza.util.NetworkClock;

import java.util.HashMap;

final class PayServiceImpl extends ValriZaServiceStub
{
  final ValriZaService service;

  PayServiceImpl(ValriZaService paramValriZaService)
  {
    this.service = paramValriZaService;
  }

  @Override
  public final String getCkSdkVersion()
  {
    // The same constant that PayServiceConnection writes through setCkSdkVersion.
    return "3.1.4";
  }

  @Override
  public final String getSimOperator()
  {
    return this.service.telephony.getTelephonyInfo().getSimOperator();
  }

  @Override
  public final boolean inServiceState()
  {
    return this.service.telephony.getTelephonyInfo().isInService();
  }

  @Override
  public final void sendMessage(int paramInt, String paramString, long paramLong)
  {
    ValriZaService.sendDelayedMessage(paramInt, 0, paramString, paramLong);
  }

  @Override
  public final void postLog(int paramInt, String paramString)
  {
    // The log type is carried as arg1 of message 10.
    ValriZaService.sendDelayedMessage(10, paramInt, paramString, 0L);
  }

  @Override
  public final String getUid()
  {
    return ValriZaService.getUid(this.service);
  }

  @Override
  public final String getUidGenTime()
  {
    return GUID.getUidTime2(this.service);
  }

  @Override
  public final void setCkSdkVersion(String paramString)
  {
    // With no parser this does nothing. With an empty stored version it creates the XML file;
    // otherwise only a non-empty value overwrites the existing one.
    if (this.service.sdkVerParser != null) {
      if (TextUtils.isEmpty(this.service.sdkVerParser.getVersion())) {
        HashMap localHashMap = new HashMap();
        localHashMap.put("sdk_version", paramString);
        this.service.sdkVerParser.createXml(localHashMap);
      }
      else if (!TextUtils.isEmpty(paramString)) {
        this.service.sdkVerParser.setVersion(paramString);
      }
    }
  }

  @Override
  public final long getNetworkTS()
  {
    return NetworkClock.getInstance().getNetworkTime();
  }

  @Override
  public final void registerCallback(ICallback paramICallback, IAppInfo paramIAppInfo)
  {
    if (this.service.testMode) {
      LogTag.debug("[PayService] registerCallback(): cb=" + paramICallback + ", appInfo=" + paramIAppInfo);
    }
    // A null appInfo is ignored entirely. A null callback with appInfo present still sets the app
    // info and marks the request pending.
    if (paramIAppInfo != null) {
      if (paramICallback != null) {
        this.service.callbacks.register(paramICallback);
        this.service.appInfoByCallback.put(paramICallback, paramIAppInfo);
      }
      setAppInfo(paramIAppInfo);
      this.service.pending = true;
    }
  }

  @Override
  public final void unregisterCallback(ICallback paramICallback)
  {
    if (this.service.testMode) {
      LogTag.debug("[PayService] unregisterCallback(): cb=" + paramICallback);
    }
    if (paramICallback != null) {
      this.service.callbacks.unregister(paramICallback);
      this.service.appInfoByCallback.remove(paramICallback);
    }
    // pending is cleared even when the callback is null.
    this.service.pending = false;
  }

  @Override
  public final int getPaymentSdkType(IAppInfo paramIAppInfo)
  {
    // Stays -1 when appInfo is null, no row matches, or the query or parse throws.
    int i = -1;
    if (paramIAppInfo != null) {
      Cursor localCursor = null;
      try {
        // All five fields must match exactly.
        localCursor = this.service.dbHelper.query("app_info", "app_id=? AND package_name=? AND province=? AND app_channel=? AND app_version=?", new String[] { paramIAppInfo.getAppId(), paramIAppInfo.getPackage(), paramIAppInfo.getProvince(), paramIAppInfo.getAppChannel(), paramIAppInfo.getAppVersion() });

        // sdk_type passes through PayDatabase.getDatabaseFile before being parsed as an int.
        if ((localCursor.moveToFirst()) && (localCursor.getCount() > 0))
          i = Integer.valueOf(PayDatabase.getDatabaseFile(localCursor.getString(localCursor.getColumnIndex("sdk_type")))).intValue();
      }
      catch (Exception localException)
      {
        LogTag.verbose("[PayService] getPaymentSdkType error: " + localException);
      }
      finally
      {
        if (localCursor != null)
          localCursor.close();
      }
    }
    return i;
  }

  @Override
  public final void setAppInfo(IAppInfo paramIAppInfo)
  {
    this.service.appInfo = paramIAppInfo;
    // One of two updates runs depending on the check result. Sync message 100, carrying the app
    // info, is sent either way.
    if (!ValriZaService.appInfoExists(this.service, paramIAppInfo))
      ValriZaService.insertAppInfo(this.service, paramIAppInfo);
    else {
      ValriZaService.updateAppInfo(this.service, paramIAppInfo);
    }
    ValriZaService.sendDelayedMessage(100, 0, paramIAppInfo, 0L);
  }

  @Override
  public final void lock(boolean paramBoolean)
  {
    this.service.serviceCreated = paramBoolean;
  }

  @Override
  public final void postSdkSwitch(String paramString)
  {
    ValriZaService.sendDelayedMessage(9, 0, paramString, 0L);
  }
}
