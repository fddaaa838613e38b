package com.valriza;

import android.database.Cursor;
import android.text.TextUtils;

import com.valriza.db.PayDatabase;
import com.valriza.util.NetworkClock;

import java.util.HashMap;

final class PayServiceImpl extends ValriZaServiceStub
{
  final ValriZaService service;

  PayServiceImpl(ValriZaService service)
  {
    this.service = service;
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
  public final void sendMessage(int what, String text, long delay)
  {
    ValriZaService.sendDelayedMessage(what, 0, text, delay);
  }

  @Override
  public final void postLog(int type, String log)
  {
    // The log type is carried as arg1 of message 10.
    ValriZaService.sendDelayedMessage(10, type, log, 0L);
  }

  @Override
  public final String getUid()
  {
    return ValriZaService.getUid(this.service);
  }

  @Override
  public final String getUidGenTime()
  {
    return GUID.getUidTime(this.service);
  }

  @Override
  public final void setCkSdkVersion(String version)
  {
    // With no parser this does nothing. With an empty stored version it creates the XML file;
    // otherwise only a non-empty value overwrites the existing one.
    if (this.service.sdkVerParser != null) {
      if (TextUtils.isEmpty(this.service.sdkVerParser.getVersion())) {
        HashMap map = new HashMap();
        map.put("sdk_version", version);
        this.service.sdkVerParser.createXml(map);
      }
      else if (!TextUtils.isEmpty(version)) {
        this.service.sdkVerParser.setVersion(version);
      }
    }
  }

  @Override
  public final long getNetworkTS()
  {
    return NetworkClock.getInstance().getNetworkTime();
  }

  @Override
  public final void registerCallback(ICallback callback, IAppInfo appInfo)
  {
    if (this.service.testMode) {
      LogTag.debug("[PayService] registerCallback(): cb=" + callback + ", appInfo=" + appInfo);
    }
    // A null appInfo is ignored entirely. A null callback with appInfo present still sets the app
    // info and marks the request pending.
    if (appInfo != null) {
      if (callback != null) {
        this.service.callbacks.register(callback);
        this.service.appInfoByCallback.put(callback, appInfo);
      }
      setAppInfo(appInfo);
      this.service.pending = true;
    }
  }

  @Override
  public final void unregisterCallback(ICallback callback)
  {
    if (this.service.testMode) {
      LogTag.debug("[PayService] unregisterCallback(): cb=" + callback);
    }
    if (callback != null) {
      this.service.callbacks.unregister(callback);
      this.service.appInfoByCallback.remove(callback);
    }
    // pending is cleared even when the callback is null.
    this.service.pending = false;
  }

  @Override
  public final int getPaymentSdkType(IAppInfo appInfo)
  {
    // Stays -1 when appInfo is null, no row matches, or the query or parse throws.
    int sdkType = -1;
    if (appInfo != null) {
      Cursor cursor = null;
      try {
        // All five fields must match exactly.
        cursor = this.service.dbHelper.query("app_info", "app_id=? AND package_name=? AND province=? AND app_channel=? AND app_version=?", new String[] { appInfo.getAppId(), appInfo.getPackage(), appInfo.getProvince(), appInfo.getAppChannel(), appInfo.getAppVersion() });

        // sdk_type passes through PayDatabase.getDatabaseFile before being parsed as an int.
        if ((cursor.moveToFirst()) && (cursor.getCount() > 0))
          sdkType = Integer.valueOf(PayDatabase.getDatabaseFile(cursor.getString(cursor.getColumnIndex("sdk_type")))).intValue();
      }
      catch (Exception e)
      {
        LogTag.verbose("[PayService] getPaymentSdkType error: " + e);
      }
      finally
      {
        if (cursor != null)
          cursor.close();
      }
    }
    return sdkType;
  }

  @Override
  public final void setAppInfo(IAppInfo appInfo)
  {
    this.service.appInfo = appInfo;
    // One of two updates runs depending on the check result. Sync message 100, carrying the app
    // info, is sent either way.
    if (!ValriZaService.appInfoExists(this.service, appInfo))
      ValriZaService.insertAppInfo(this.service, appInfo);
    else {
      ValriZaService.updateAppInfo(this.service, appInfo);
    }
    ValriZaService.sendDelayedMessage(100, 0, appInfo, 0L);
  }

  @Override
  public final void lock(boolean locked)
  {
    this.service.serviceCreated = locked;
  }

  @Override
  public final void postSdkSwitch(String result)
  {
    ValriZaService.sendDelayedMessage(9, 0, result, 0L);
  }
}
