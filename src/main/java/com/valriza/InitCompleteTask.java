package com.valriza;

final class InitCompleteTask
  implements Runnable
{
  final ValriZaInitListener listener;
  private final boolean success;

  InitCompleteTask(ValriZaInitListener listener, boolean success)
  {
    this.listener = listener;
    this.success = success;
  }

  @Override
  public final void run()
  {
    if (this.listener.api.payListener != null) {
      this.listener.api.payListener.onInitComplete(this.success);
    }
    // Stamped after the app callback returns, so the logged cost includes the time spent in that
    // callback.
    this.listener.api.lastSyncTime = System.currentTimeMillis();
    if (this.listener.api.inTestMode()) {
      LogTag.debug("ValriZa initialize cost: " + (this.listener.api.lastSyncTime - this.listener.api.initTime) + " ms");
    }
  }
}
