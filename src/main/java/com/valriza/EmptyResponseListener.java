/*
 * Response listener that discards both the result and the error; ServiceHandler uses it for the
 * switch-result post (message 9).
 */
package com.valriza;

import com.valriza.util.http.OnResponseListener;

final class EmptyResponseListener implements OnResponseListener {
    final ServiceHandler handler;

    EmptyResponseListener(ServiceHandler handler)
    {
        this.handler = handler;
    }

	@Override
	public final void onResponse(String data) {}

	@Override
	public final void onFailure(String error) {}
}
