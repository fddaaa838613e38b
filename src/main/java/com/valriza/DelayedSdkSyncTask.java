package com.valriza;

final class DelayedSdkSyncTask
  implements Runnable
{
  final PayServiceConnection connection;

  DelayedSdkSyncTask(PayServiceConnection connection)
  {
    this.connection = connection;
  }

  @Override
  public final void run()
  {
    // Posted from onServiceConnected, so the sync runs on the api's message thread.
    this.connection.api.doSdkSync(this.connection.api.context);
  }
}
