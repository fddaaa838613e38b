package com.valriza;

import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

/**
 * Forwards service-state changes to the handler as message 1, with slotId in arg1 and an
 * in-service Boolean in obj. Every state other than STATE_IN_SERVICE counts as out of service.
 */
final class ServiceStateListener extends PhoneStateListener {
	private final Handler handler;
	private final int slotId;
	private Boolean inService = false;
	private final CellInfoGroup cellInfo = null;
	public static boolean enabled = false;

	public ServiceStateListener(Handler handler, int slotId) {
		this.handler = handler;
		this.slotId = slotId;
	}

	public final int getSlotId() {
		return this.slotId;
	}

	@Override
	public final void onServiceStateChanged(ServiceState serviceState) {
		LogTag.verbose("onServiceStateChanged(): state="
				+ serviceState.getState() + ", subscriberId="
				+ this.slotId);

		if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
			inService = true;
		} else {
			inService = false;
		}

		// Message.obtain binds the message to handler, so handler must not be null.
		Message msg = Message.obtain(handler, 1,
				slotId, 0, inService);
		handler.sendMessage(msg);
	}
}
