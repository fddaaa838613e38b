package com.valriza;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ValriZaHandler extends Handler
{
  final ValriZaApi api;

  public ValriZaHandler(ValriZaApi api, Looper looper)
  {
    super(looper);
    this.api = api;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    // Refreshes the operator only when telephony utilities exist, then starts UID generation in
    // either case.
    case 0:
      if (this.api.telephonyUtility != null) {
        this.api.operator = 
          this.api.telephonyUtility.getTelephonyInfo()
          .getSimOperator();
      }
      GUID.generateUid(this.api.context, this.api.uidListener);
      break;
    // obj must be a String price; a cast failure is not caught here.
    case 1:
      this.api.updateByPrice((String)msg.obj);
    }
  }
}
