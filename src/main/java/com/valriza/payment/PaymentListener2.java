/*
 * Adds start and finish notifications, which PaymentManager posts to the UI thread.
 */
package com.valriza.payment;

public interface PaymentListener2
  extends PaymentListener
{
  void onStart();

  void onFinished();
}
