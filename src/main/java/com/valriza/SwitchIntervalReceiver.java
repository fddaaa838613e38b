package com.valriza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SwitchIntervalReceiver extends BroadcastReceiver
{
  final ValriZaService service;

  SwitchIntervalReceiver(ValriZaService service)
  {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    LogTag.info("[PayService] receive SetSwitchIntervalTask intent: " + intent);
    if ("ACTION_SET_SWITCH_INTERVAL".equals(intent.getAction())) {
      ValriZaService.acquireWakeLock(this.service);
      this.service.ensureServiceRunning(this.service);
      // Avoids queueing a second 101. Message 11 is queued only when none is pending and
      // retryCount is 0.
      if (!ValriZaService.handler.hasMessages(101))
        ValriZaService.sendMessage(101);
      if ((!ValriZaService.handler.hasMessages(11)) && (this.service.retryCount == 0)) {
        ValriZaService.sendMessage(11);
      }
      // Queued on every matching broadcast, before the wake lock is released.
      ValriZaService.sendMessage(1000);
      this.service.releaseWakeLock();
    }
  }
}
