/*
 * Runs the first stage of a payment: doInBackground resolves the item's pay data and asks
 * PaymentProcessor.prePayment for the payment extras. onPostExecute then starts the processor's
 * timeout and executes "do_payment" on the selected sdk. A null result at any stage means a
 * failure has already been reported, so onPostExecute then does nothing. The params are
 * positional: payMode, itemCode and cpParam, as passed by PaymentProcessor.doPay.
 */
package com.valriza.payment;

import android.os.AsyncTask;

import com.valriza.ItemMapping;
import com.valriza.LogTag;
import com.valriza.ValriZaErrorException;
import com.valriza.ValriZaException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class PayTask extends AsyncTask {

    final PaymentProcessor paymentProcessor;

    PayTask(PaymentProcessor paymentProcessor) {
        super();
        this.paymentProcessor = paymentProcessor;
    }

    private JSONObject preparePayment(Object... params) {
        LogTag.info("run PayTask(): payMode=%d, itemCode=%s, cpParam=%s", (Integer) params[0], (String) params[1], (String) params[2]);

        // In emulated pay mode no mapping lookup is done, and the map carries only the item code.
        Map itemInfo = new HashMap<String, String>();
        if (!paymentProcessor.ccInc.isEmuPay()) {
            try {
                itemInfo = ItemMapping.getPaySdkItemInfo((String) params[1]);
            } catch (ValriZaErrorException cpeex) {
                paymentProcessor.callPayFail(IPaymentResult.Status.ITEM_INVALID);
                return null;
            }

            if (itemInfo == null) {
                paymentProcessor.callPayFail(IPaymentResult.Status.NO_ITEM);
                return null;
            }
        } else {
            itemInfo.put("itemCode", (String) params[1]);
        }

        return paymentProcessor.prePayment((Integer) params[0], (String) params[1], (String) params[2], itemInfo);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return preparePayment(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        final JSONObject extra = (JSONObject) result;

        if (extra != null) {
            // The timeout starts before the sdk call, so it also covers the call itself.
            paymentProcessor.startTimeout();

            LogTag.info("call startPaying(): " + extra);
            try {
                paymentProcessor.ccInc.exec(paymentProcessor.sdkType, "do_payment", null, extra);
            } catch (ValriZaErrorException cpeex) {
                paymentProcessor.callPayFail(IPaymentResult.Status.NO_ITEM);
            } catch (ValriZaException ex) {
                paymentProcessor.callPayFail(IPaymentResult.Status.ITEM_INVALID);
            } catch (Exception e) {
                LogTag.error("startPaying error: ", e);
                paymentProcessor.callPayFail(IPaymentResult.Status.EXCEPTION,
                        e.getCause() == null ? e.toString() : e.getCause().getMessage());
            }
        }
    }
}
