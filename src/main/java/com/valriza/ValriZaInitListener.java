package com.valriza;

final class ValriZaInitListener
  implements ValriZaListener
{
  final ValriZaApi api;

  ValriZaInitListener(ValriZaApi api)
  {
    this.api = api;
  }

  @Override
  public final void onInitComplete(boolean success)
  {
    try
    {
      // On failure, posts the pay type "1-<sdkType>--2", for example "1-3--2" (the service's
      // message 102, or directly without a service). Any error here is ignored so the app
      // callback below is still posted.
      if (!success)
      {
        this.api.postPayType("1-" + 
            this.api.getPaymentSdkType() + "--2");
      }
    }
    catch (Exception e)
    {
    }
    this.api.postMessage(new InitCompleteTask(this, success), false, 0L);
  }
}
