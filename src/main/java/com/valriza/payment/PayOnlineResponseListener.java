/*
 * Receives the HTTP outcome of an online prepayment request that PaymentProcessor.payOnline sends.
 * A transport failure or a body that cannot be parsed becomes an EXCEPTION pay failure on the
 * processor. A parsed JSON object is handed to the caller's listener.
 */
package com.valriza.payment;

import com.valriza.LogTag;
import com.valriza.util.http.OnResponseListener;

import org.json.JSONObject;

final class PayOnlineResponseListener implements OnResponseListener {

    final PaymentProcessor paymentProcessor;
    /**
     * May be null; a successful parse then ends without any callback.
     */
    private final PaymentManager.PayOnlineListener listener;

    PayOnlineResponseListener(PaymentProcessor paymentProcessor, PaymentManager.PayOnlineListener listener) {
        this.paymentProcessor = paymentProcessor;
        this.listener = listener;
    }

    @Override
    public final void onFailure(String error) {
        if (paymentProcessor.ccInc.inTestMode()) {
            LogTag.debug("order prepayment fail %s", error);
        }

        paymentProcessor.callPayFail(IPaymentResult.Status.EXCEPTION,
                "http request fail: " + error);
    }

    @Override
    public final void onResponse(String result) {
        if (paymentProcessor.ccInc.inTestMode()) {
            LogTag.debug("execPaymentOnline() order prepayment success %s", result);
        }

        try {
            // A body that is not a JSON object throws here and is reported through callPayFail
            // below.
            JSONObject response = new JSONObject(result);
            if(listener != null){
                listener.onSuccess(response);
            }
        } catch (Exception e) {
            // Uses the wrapped cause's message when there is a cause, otherwise the exception's
            // own text.
            paymentProcessor.callPayFail(IPaymentResult.Status.EXCEPTION, e.getCause() == null ? e.toString() : e.getCause().getMessage());
        }
    }
}
