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
      // On failure, sends message 102 with "1-<sdkType>--2", for example "1-3--2". Any error here
      // is ignored so the app callback below is still posted.
      if (!paramBoolean)
      {
        if (this.api.payService != null) {
          this.api.payService.sendMessage(102, "1-" + 
            this.api.getPaymentSdkType() + "--2", 0L);
        }
      }
    }
    catch (Exception localException)
    {
    }
    this.api.postMessage(new InitCompleteTask(this, paramBoolean), false, 0L);
  }
}
