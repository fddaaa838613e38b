package com.valriza;

final class ValriZaInitListener
  implements ValriZaListener
{
  final ValriZaApi api;

  ValriZaInitListener(ValriZaApi paramValriZaApi)
  {
    this.api = paramValriZaApi;
  }

  @Override
  public final void onInitComplete(boolean paramBoolean)
  {
    try
    {
      // On failure, posts the pay type "1-<sdkType>--2", for example "1-3--2" (the service's
      // message 102, or directly without a service). Any error here is ignored so the app
      // callback below is still posted.
      if (!paramBoolean)
      {
        this.api.postPayType("1-" + 
            this.api.getPaymentSdkType() + "--2");
      }
    }
    catch (Exception localException)
    {
    }
    this.api.postMessage(new InitCompleteTask(this, paramBoolean), false, 0L);
  }
}
