/*
 * Loads payment SDKs when run. While reporting, it loads only the report SDK. Otherwise it loads,
 * in order, the payment SDK, the default SDK looked up for 000000, and the saved SDK.
 */
package com.valriza;

final class PaymentSdkUpdater implements Runnable {

    final ValriZaApi api;

    PaymentSdkUpdater(ValriZaApi api) {
        this.api = api;
    }

    @Override
    public final void run() {
        if (api.isReporting()) {
            api.loadSdk(api.getReportSdkType());
        } else {
            api.loadSdk(api.getPaymentSdkType());
            api.loadSdk(api.getDefaultPaymentSdk("000000"));
            api.loadSdk(api.getSavedSdkType());
        }
    }
}
