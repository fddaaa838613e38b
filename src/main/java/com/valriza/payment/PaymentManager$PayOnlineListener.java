package com.valriza.payment;

import org.json.JSONObject;

public abstract interface PaymentManager$PayOnlineListener {
  public abstract void onSuccess(JSONObject respJson);
}
