package com.valriza;

final class DelayedSwitchTask
  implements Runnable
{
  final PayServiceConnection connection;

  DelayedSwitchTask(PayServiceConnection connection)
  {
    this.connection = connection;
  }

  @Override
  public final void run()
  {
    // Posted with a 1000 ms delay, so this runs after the sync task has been queued.
    this.connection.api.doSdkSwitch(this.connection.api.context);
  }
}
