/*
 * Three-way result callback; PaymentManager may deliver a failure with no reason as payCanceled.
 */
package com.valriza.payment;

public abstract interface PaymentCallback {
  public abstract void paySuccess(IPaymentResult result);

  public abstract void payFailed(IPaymentResult result);

  public abstract void payCanceled(IPaymentResult result);
}
