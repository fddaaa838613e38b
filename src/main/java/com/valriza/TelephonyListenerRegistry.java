/*
 * Keeps one ServiceStateListener per usable SIM slot and turns their service-state listening on
 * and off. The constructor builds a DualSimTelephonyInfo and records whether the Gemini API
 * exists. It then registers slot 0 on a single-SIM device, or each slot with a non-null device id
 * on a dual-SIM device. init starts listening and release stops it, each choosing the Gemini, MSim
 * or plain TelephonyManager path. Every access to the list synchronizes on the list itself.
 */
package com.valriza;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class TelephonyListenerRegistry extends TelephonyUtility {
	private boolean geminiApi;
	private Context context;
	private ArrayList listeners;

	/**
	 * 电话状态监听器，负责对SIM卡网络连接成功的事件做处理。
	 * 
	 * @param context
	 */
	public TelephonyListenerRegistry(Context context) {
		this.context = context;
		telephonyInfo = new DualSimTelephonyInfo(context);
		listeners = new ArrayList();
		// geminiApi is fixed at construction from hasGeminiApi.
		if (telephonyInfo.hasGeminiApi()) {
			geminiApi = true;
		} else {
			geminiApi = false;
		}
		// All listeners share this one handler from telephonyInfo.
		Handler notifyHandler = telephonyInfo.getHandler();
		if (!telephonyInfo.isDualSim()) {
			registerSlot(0, notifyHandler);
		} else {
			if (telephonyInfo.getSlotDeviceId(0) != null) {
				registerSlot(0, notifyHandler);
			}
			if (telephonyInfo.getSlotDeviceId(1) != null) {
				registerSlot(1, notifyHandler);
			}
		}
	}

	/**
	 * 监听SIM卡网络连接是否成功
	 * 
	 * @param simId
	 *            SIM卡槽ID
	 * @param h
	 *            Handler
	 */
	private void registerSlot(int simId, Handler h) {
		// A single-SIM device may hold only one listener. A second registration, or a negative
		// simId, throws IllegalArgumentException.
		synchronized (listeners) {
			if (!telephonyInfo.isDualSim() && listeners.size() > 0) {
				throw new IllegalArgumentException(
						"Not GEMINI_SUPPORT,but more then one sim info is trying to insert");
			} else if (simId < 0) {
				throw new IllegalArgumentException("simId < 0");
			}
			listeners.add(new ServiceStateListener(h, simId));
		}
	}

	@Override
	public final void init() {
		int slot;
		synchronized (listeners) {
			if (telephonyInfo.isDualSim()) {
				// On a dual-SIM device with neither Gemini nor MSim support, no listener is
				// started.
				if (geminiApi) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						ServiceStateListener listener = (ServiceStateListener) it
								.next();
						slot = listener.getSlotId();
						// 只监听SIM卡已就绪的卡槽
						if (telephonyInfo.isSlotSimReady(slot)) {
							// A failure for one slot is ignored, so the remaining slots are still
							// tried.
							try {
								telephonyInfo.startListening("listen",
										listener, PhoneStateListener.LISTEN_SERVICE_STATE, slot);
							} catch (Exception e) {
							}
						}
					}
				} else if (telephonyInfo.hasMSimManager()) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						ServiceStateListener listener = (ServiceStateListener) it
								.next();
						slot = listener.getSlotId();
						if (telephonyInfo.isSlotSimReady(slot)) {
							telephonyInfo.listenPhone(context, "listen",
									listener, PhoneStateListener.LISTEN_SERVICE_STATE);
						}
					}
				}
			} else {
				Iterator it = listeners.iterator();
				while (it.hasNext()) {
					ServiceStateListener listener = (ServiceStateListener) it
							.next();
					// The single-SIM path uses the standard TelephonyManager.listen, which takes
					// no slot argument.
					telephonyInfo.getTelephonyManager().listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
				}
			}
		}
	}

	/**
	 * Mirrors init but passes LISTEN_NONE. It unregisters every listener, not only those whose SIM
	 * was ready.
	 */
	@Override
	public final void release() {
		synchronized (listeners) {
			if (telephonyInfo.isDualSim()) {
				if (geminiApi) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						ServiceStateListener listener = (ServiceStateListener) it
								.next();

						try {
							// When the extension class is absent, startListening uses listenGemini
							// as given, because the name already contains Gemini.
							telephonyInfo.startListening("listenGemini",
									listener, PhoneStateListener.LISTEN_NONE, listener.getSlotId());
						} catch (Exception e) {
						}
					}
				} else if (telephonyInfo.hasMSimManager()) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						ServiceStateListener listener = (ServiceStateListener) it
								.next();
						telephonyInfo.listenPhone(context, "listen",
								listener, PhoneStateListener.LISTEN_NONE);
					}
				}
			} else {
				Iterator iterator = listeners.iterator();
				while (iterator.hasNext()) {
					ServiceStateListener listener = (ServiceStateListener) iterator
							.next();
					telephonyInfo.getTelephonyManager().listen(listener, PhoneStateListener.LISTEN_NONE);
				}
			}
		}
	}
}
