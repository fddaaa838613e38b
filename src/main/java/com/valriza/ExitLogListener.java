/*
 * Completion listener for the exit-time post (message 105). Both outcomes only log, and only in
 * test mode, so a failed exit record is neither stored nor retried.
 */
package com.valriza;

import com.valriza.util.http.OnResponseListener;

final class ExitLogListener implements OnResponseListener {
	final ServiceHandler handler;

    ExitLogListener(ServiceHandler handler)
    {
        this.handler = handler;
    }

	@Override
	public final void onResponse(String resultData) {
		if (handler.service.testMode) {
        	LogTag.debug("[PayService] exit success");
        }
	}

	@Override
	public final void onFailure(String error) {
		if (handler.service.testMode) {
        	LogTag.debug("[PayService] exit fail");
        }
	}
}
