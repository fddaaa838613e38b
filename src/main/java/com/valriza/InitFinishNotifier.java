/*
 * A Runnable that tells the API's pay callback, if one is set, that initialization has finished.
 */
package com.valriza;

final class InitFinishNotifier implements Runnable {

    final ValriZaApi api;

    InitFinishNotifier(ValriZaApi api) {
        this.api = api;
    }

    @Override
    public final void run() {
        if (api.payCallback != null) {
            api.payCallback.onInitFinished();
        }
    }
}
