package com.valriza;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PayServiceConnection
  implements ServiceConnection
{
  final ValriZaApi api;

  PayServiceConnection(ValriZaApi paramValriZaApi)
  {
    this.api = paramValriZaApi;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The service interface is assigned before serviceBound is set and before the version
    // handshake.
    this.api.payService = ValriZaServiceStub.asInterface(paramIBinder);
    LogTag.info("ValriZaService is connected. [" + paramComponentName + 
      "]");
    this.api.serviceBound = true;
    this.api.registerCallback();
    if (this.api.payService != null) {
      String str = null;
      try {
        str = this.api.payService.getCkSdkVersion();
      }
      catch (Exception localException1) {
        LogTag.verbose("getCkSdkVersion error: " + localException1);
      }
      if (this.api.inTestMode()) {
        LogTag.verbose("CurrentSdkVersion: 3.1.4, sdkVersion: " + str);
      }
      try {
        // The stored version is read above before this overwrites it, because the comparison below
        // needs the previous value.
        this.api.payService.setCkSdkVersion("3.1.4");
      }
      catch (Exception localException3) {
        LogTag.verbose("setCkSdkVersion error: " + localException3);
      }
      try {
        if ((this.api.inTestMode()) && (Boolean.parseBoolean(this.api.configParser.getPrintTmMethodNames()))) {
          TelephonyUtility.printTelephonyManagerMethodNames(this.api.context);
        } 
      } catch (Exception localException2) {
        LogTag.verbose("printTelephonyManagerMethodNames error: " + localException2);
      }
      // A result of 1 runs the SDK sync now and the switch 1000 ms later. Any other result marks
      // the SDK ready at once.
      if (Config.versionCompare("3.1.4", str) == 1) {
        this.api.postMessage(new DelayedSdkSyncTask(this), false, 0L);
        this.api.postMessage(new DelayedSwitchTask(this), false, 1000L);
      } 
      else {
        this.api.sdkReady();
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    LogTag.info("ValriZaService is disconnected. [" + paramComponentName + 
      "]");
    // Callers test payService for null, so it is cleared together with the bound flag.
    this.api.payService = null;
    this.api.serviceBound = false;
  }
}
