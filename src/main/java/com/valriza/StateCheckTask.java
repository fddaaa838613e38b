package com.valriza;

final class StateCheckTask
  implements Runnable
{
  final ValriZaApi api;

  StateCheckTask(ValriZaApi api)
  {
    this.api = api;
  }

  @Override
  public final void run()
  {
    // The float window is shown in every activity state except ended.
    if (this.api.activityState != ValriZaApi.STATE_ENDED)
      this.api.showFloatWindow();
  }
}
