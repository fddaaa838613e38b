package com.valriza;

import android.content.ContentValues;

import com.valriza.util.http.OnResponseListener;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

final class SyncSdkInfoCallback
  implements OnResponseListener
{
  final ValriZaService service;
  private final AtomicInteger counter;

  SyncSdkInfoCallback(ValriZaService service, AtomicInteger counter)
  {
    this.service = service;
    this.counter = counter;
  }

  @Override
  public final void onFailure(String message)
  {
    LogTag.info("[PayService] sync sdk info fail %s", new Object[] { message });
    ValriZaService.postNext(this.service, this.counter);
  }

  @Override
  public final void onResponse(String response)
  {
    LogTag.info("[PayService] sync sdk info success %s", new Object[] { response });
    try
    {
      JSONObject json = new JSONObject(response);
      String uid = Config.getJsonDataSafed(json, "uid");
      // A reply for another uid is ignored and does not pass the counter on.
      if (uid.equals(ValriZaService.getUid(this.service)))
      {
        int dbSdkType = ValriZaService.querySdkType(this.service, json);
        if (this.service.testMode) {
          LogTag.debug("[PayService] sdkTypeDb: " + dbSdkType);
        }

        // A non-numeric "sdk" or "switchtime" throws and is only logged, so the counter is not
        // passed on.
        int sdkType = Integer.valueOf(Config.getJsonDataSafed(json, "sdk")).intValue();
        // Seconds are converted to milliseconds, for example 7200 becomes 7200000. Values above
        // about 2147483 overflow int.
        int switchInterval = 1000 * Integer.valueOf(Config.getJsonDataSafed(json, "switchtime")).intValue();
        String appId = Config.getJsonDataSafed(json, "app_id");
        String appChannel = Config.getJsonDataSafed(json, "app_channel");
        String appVersion = Config.getJsonDataSafed(json, "app_version");
        String province = Config.getJsonDataSafed(json, "province");
        ContentValues values = new ContentValues();
        values.put("sdk_type", Integer.valueOf(sdkType));
        values.put("switch_interval", Integer.valueOf(switchInterval));
        // Updates the row only when the type changed and the new type passes the check. Message
        // 102 with "1-old-new", for example "1-2-5", is sent only when at least one row was
        // updated.
        if ((dbSdkType != sdkType) && (ValriZaService.isValidSdkType(sdkType)) && 
          (this.service.dbHelper.update("app_info", values, "app_id=? AND app_channel=? AND app_version=? AND province=?", 
          new String[] { appId, appChannel, appVersion, province }) > 0)) {
          ValriZaService.sendDelayedMessage(102, 0, "1-" + dbSdkType + "-" + sdkType, 0L);
        }
        ValriZaService.postNext(this.service, this.counter);
      }
    }
    catch (Exception e) {
      LogTag.verbose(e.toString());
    }
  }
}
