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

  SyncSdkInfoCallback(ValriZaService paramValriZaService, AtomicInteger paramAtomicInteger)
  {
    this.service = paramValriZaService;
    this.counter = paramAtomicInteger;
  }

  @Override
  public final void onFailure(String paramString)
  {
    LogTag.info("[PayService] sync sdk info fail %s", new Object[] { paramString });
    ValriZaService.postNext(this.service, this.counter);
  }

  @Override
  public final void onResponse(String paramString)
  {
    LogTag.info("[PayService] sync sdk info success %s", new Object[] { paramString });
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      String str1 = Config.getJsonDataSafed(localJSONObject, "uid");
      // A reply for another uid is ignored and does not pass the counter on.
      if (str1.equals(ValriZaService.getUid(this.service)))
      {
        int i = ValriZaService.querySdkType(this.service, localJSONObject);
        if (this.service.testMode) {
          LogTag.debug("[PayService] sdkTypeDb: " + i);
        }

        // A non-numeric "sdk" or "switchtime" throws and is only logged, so the counter is not
        // passed on.
        int j = Integer.valueOf(Config.getJsonDataSafed(localJSONObject, "sdk")).intValue();
        // Seconds are converted to milliseconds, for example 7200 becomes 7200000. Values above
        // about 2147483 overflow int.
        int k = 1000 * Integer.valueOf(Config.getJsonDataSafed(localJSONObject, "switchtime")).intValue();
        String str2 = Config.getJsonDataSafed(localJSONObject, "app_id");
        String str3 = Config.getJsonDataSafed(localJSONObject, "app_channel");
        String str4 = Config.getJsonDataSafed(localJSONObject, "app_version");
        String str5 = Config.getJsonDataSafed(localJSONObject, "province");
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("sdk_type", Integer.valueOf(j));
        localContentValues.put("switch_interval", Integer.valueOf(k));
        // Updates the row only when the type changed and the new type passes the check. Message
        // 102 with "1-old-new", for example "1-2-5", is sent only when at least one row was
        // updated.
        if ((i != j) && (ValriZaService.isValidSdkType(j)) && 
          (this.service.dbHelper.update("app_info", localContentValues, "app_id=? AND app_channel=? AND app_version=? AND province=?", 
          new String[] { str2, str3, str4, str5 }) > 0)) {
          ValriZaService.sendDelayedMessage(102, 0, "1-" + i + "-" + j, 0L);
        }
        ValriZaService.postNext(this.service, this.counter);
      }
    }
    catch (Exception localException) {
      LogTag.verbose(localException.toString());
    }
  }
}
