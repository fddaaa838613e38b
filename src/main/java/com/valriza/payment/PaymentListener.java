/*
 * Single result callback, called for every delivered outcome.
 */
package com.valriza.payment;

public interface PaymentListener {
  void onResult(IPaymentResult result);
}
