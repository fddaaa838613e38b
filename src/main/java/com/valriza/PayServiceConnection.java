package com.valriza;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PayServiceConnection
  implements ServiceConnection
{
  final ValriZaApi api;

  PayServiceConnection(ValriZaApi api)
  {
    this.api = api;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    // The service interface is assigned before serviceBound is set and before the version
    // handshake.
    this.api.payService = ValriZaServiceStub.asInterface(binder);
    LogTag.info("ValriZaService is connected. [" + name + 
      "]");
    this.api.serviceBound = true;
    this.api.registerCallback();
    if (this.api.payService != null) {
      String sdkVersion = null;
      try {
        sdkVersion = this.api.payService.getCkSdkVersion();
      }
      catch (Exception e) {
        LogTag.verbose("getCkSdkVersion error: " + e);
      }
      if (this.api.inTestMode()) {
        LogTag.verbose("CurrentSdkVersion: 3.1.4, sdkVersion: " + sdkVersion);
      }
      try {
        // The stored version is read above before this overwrites it, because the comparison below
        // needs the previous value.
        this.api.payService.setCkSdkVersion("3.1.4");
      }
      catch (Exception e) {
        LogTag.verbose("setCkSdkVersion error: " + e);
      }
      try {
        if ((this.api.inTestMode()) && (Boolean.parseBoolean(this.api.configParser.getPrintTmMethodNames()))) {
          TelephonyUtility.printTelephonyManagerMethodNames(this.api.context);
        } 
      } catch (Exception e) {
        LogTag.verbose("printTelephonyManagerMethodNames error: " + e);
      }
      // A result of 1 runs the SDK sync now and the switch 1000 ms later. Any other result marks
      // the SDK ready at once.
      if (Config.versionCompare("3.1.4", sdkVersion) == 1) {
        this.api.postMessage(new DelayedSdkSyncTask(this), false, 0L);
        this.api.postMessage(new DelayedSwitchTask(this), false, 1000L);
      } 
      else {
        this.api.sdkReady();
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    LogTag.info("ValriZaService is disconnected. [" + name + 
      "]");
    // Callers test payService for null, so it is cleared together with the bound flag.
    this.api.payService = null;
    this.api.serviceBound = false;
  }
}
