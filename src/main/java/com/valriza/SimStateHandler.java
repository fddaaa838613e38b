/*
 * Runs on the supplied Looper and handles messages whose what is 1. Such a message carries a SIM
 * slot in arg1 and a Boolean in obj, which becomes that slot's in-service flag on the shared
 * TelephonyInfo. When the configured test mode parses as true, the handler logs the SIM states. It
 * then sends a fresh message to every Handler in telephonyInfo.handlers, using the Integer mapped
 * to that handler as the what code.
 */
package com.valriza;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;

final class SimStateHandler extends Handler {
	final TelephonyInfo telephonyInfo;

	SimStateHandler(TelephonyInfo info, Looper looper) {
		super(looper);
		telephonyInfo = info;
	}

	public final void handleMessage(Message message) {
		switch(message.what) {
		// Any other what value is ignored. A slot other than 0 or 1 updates no flag, but the
		// logging and the notifications still run.
		case 1:
			//get SIM slot
			int slotId = message.arg1;
			//first SIM
			if(slotId == 0) {
				//update SIM1 service availability
				telephonyInfo.sim1InService = (Boolean)message.obj;
			}
			//second SIM
			if(slotId == 1) {
				//update SIM2 service availability
				telephonyInfo.sim2InService = (Boolean)message.obj;
			}
			
			// Exceptions thrown while reading the config or querying SIM readiness are caught and
			// dropped, so the notification loop below always runs.
			try {
				String testMode = telephonyInfo.configParser.getTestMode();
				//log SIM states only in test mode
				if(Boolean.parseBoolean(testMode)) {
					//dual SIM
					if(telephonyInfo.isDualSim()) {
						LogTag.verbose(new StringBuilder("SIM1 in service: ").append(telephonyInfo.sim1InService).append(", SIM2 in service: ").append(telephonyInfo.sim2InService).toString());
						LogTag.verbose(new StringBuilder("SIM1 ready: ").append(telephonyInfo.isSlotSimReady(0)).append(", SIM2 ready: ").append(telephonyInfo.isSlotSimReady(1)).toString());
					}
					//single SIM
					else {
						LogTag.verbose(new StringBuilder("SIM in service: ").append(telephonyInfo.sim1InService).toString());
						LogTag.verbose(new StringBuilder("SIM ready: ").append(telephonyInfo.isSimReady()).toString());
					}
				}
			}
			catch(Exception e) {
				
			}
			
			// Keys are the handlers to notify; each value is the what code that handler registered
			// with.
			Iterator it = telephonyInfo.handlers.keySet().iterator();
			//for each registered handler
			while(it.hasNext()) {
				Handler inputHandler = (Handler)it.next();
				// Message.obtain binds the new message to its target, so sendMessage queues it on
				// that handler's own thread.
				Message inputMsg = Message.obtain(inputHandler, (Integer)telephonyInfo.handlers.get(inputHandler));
				//notify SIM state change
				inputHandler.sendMessage(inputMsg);
			}
			break;
		}
	}
}
