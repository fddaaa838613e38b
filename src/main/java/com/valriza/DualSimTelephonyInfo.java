/*
 * Reads SIM and device details on phones that may have two SIM slots. The constructor looks up a
 * vendor TelephonyManagerEx class and an MSimTelephonyManager class by name. invokeSlotMethod
 * calls per-slot methods by reflection on whichever of these APIs exists, and the read helpers
 * turn its failures into null, -1 or false. Each public getter tries slot 0, then slot 1 when
 * isDualSim holds, and finally falls back to the plain TelephonyManager.
 */
package com.valriza;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valriza.xml.ConfigXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public final class DualSimTelephonyInfo extends TelephonyInfo {
	private Context context;
	/**
	 * This is null when MSimTelephonyManager is not on the device; hasMSimManager reports on this
	 * field.
	 */
	private Class msimTelephonyManagerClass;
	/**
	 * When this is null, per-slot calls go instead to Gemini-suffixed methods on TelephonyManager,
	 * which hasGeminiApi checks for.
	 */
	private Class telephonyManagerExClass;

	public DualSimTelephonyInfo(Context context) {
		this.context = context;
		// telephonyManager and configParser are not declared in this class. They are inherited
		// fields that this constructor sets.
		telephonyManager = (TelephonyManager) context.getSystemService("phone");
		// A missing class is tolerated. The field stays null, and later calls take another path.
		try {
			telephonyManagerExClass = Class
					.forName("com.mediatek.telephony.TelephonyManagerEx");
		} catch (ClassNotFoundException ce) {
		}
		try {
			msimTelephonyManagerClass = Class
					.forName("android.telephony.MSimTelephonyManager");
		} catch (ClassNotFoundException ce) {
		}
		InputStream is = null;
		// test_config.xml is read from assets when present; otherwise the parser is built from the
		// context alone. If open fails, is stays null, and the exception from close is absorbed by
		// the empty catch.
		try {
			is = context.getResources().getAssets().open("test_config.xml");
			configParser = new ConfigXmlParser(context, is);
		} catch (IOException e) {
			configParser = new ConfigXmlParser(context);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Calls slotMethodName(int) for one slot by reflection. With the extension class, the call
	 * goes through that class's getDefault instance. Without it, the name gets a Gemini suffix
	 * (getDeviceId becomes getDeviceIdGemini) and is called on the TelephonyManager. When only the
	 * MSim class exists, the call goes to the phone_msim service. A failing call throws
	 * TelephonyException; with no dual-SIM API at all, the method returns null.
	 */
	private Object invokeSlotMethod(String slotMethodName, int slotId)
			throws TelephonyException {
		if (hasGeminiApi()) {
			Object manager;
			if (telephonyManagerExClass != null) {
				try {
					Method getDefaultMethod = telephonyManagerExClass
							.getDeclaredMethod("getDefault");
					manager = getDefaultMethod.invoke(telephonyManagerExClass);
					Method method = telephonyManagerExClass.getMethod(slotMethodName,
							int.class);
					return method.invoke(manager, slotId);
				} catch (Exception e) {
					throw new TelephonyException(this, slotMethodName);
				}
			} else {
				try {
					// The suffix is added only once, so a name that already contains Gemini is
					// used as given.
					if (!slotMethodName.contains("Gemini")) {
						slotMethodName += "Gemini";
					}
					Method method = Class.forName(
							telephonyManager.getClass().getName()).getMethod(
							slotMethodName, int.class);
					return method.invoke(telephonyManager, slotId);
				} catch (Exception e) {
					throw new TelephonyException(this, slotMethodName);
				}
			}
		} else if (hasMSimManager()) {
			try {
				Method method = msimTelephonyManagerClass.getMethod(slotMethodName,
						int.class);
				return method.invoke(context.getSystemService("phone_msim"), slotId);
			} catch (Exception e) {
			}
			throw new TelephonyException(this, slotMethodName);
		} else {
			return null;
		}
	}

	/**
	 * Parses the text of the returned value as an int. The result is -1 when nothing comes back,
	 * when the call fails, or when the text is not a number.
	 */
	private int readIntSlot(String methodName, int slotId) {
		int ret = -1;
		try {
			Object value = invokeSlotMethod(methodName, slotId);
			if (value != null) {
				ret = Integer.parseInt(value.toString());
			}
			return ret;
		} catch (Exception e) {
			return ret;
		}
	}

	/**
	 * This helper and the read helpers after it catch TelephonyException and return their starting
	 * value: null, -1 or false.
	 */
	private String readSubscriberId(int slotId) {
		String subscriberId = null;
		try {
			subscriberId = (String) invokeSlotMethod("getSubscriberId", slotId);
		} catch (TelephonyException e) {
		}
		return subscriberId;
	}

	private String readSimOperator(int slotId) {
		String simOperator = null;
		try {
			simOperator = (String) invokeSlotMethod("getSimOperator", slotId);
		} catch (TelephonyException e) {
		}
		return simOperator;
	}

	private int readPhoneType(int slotId) {
		int phoneType = -1;
		try {
			phoneType = ((Integer) invokeSlotMethod("getPhoneType", slotId))
					.intValue();
		} catch (TelephonyException e) {
		}
		return phoneType;
	}

	private String readSimSerialNumber(int slotId) {
		String simSerialNumber = null;
		try {
			simSerialNumber = (String) invokeSlotMethod("getSimSerialNumber",
					slotId);
		} catch (TelephonyException e) {
		}
		return simSerialNumber;
	}

	private boolean readNetworkRoaming(int slotId) {
		boolean networkRoaming = false;
		try {
			networkRoaming = ((Boolean) invokeSlotMethod("isNetworkRoaming",
					slotId)).booleanValue();
		} catch (TelephonyException e) {
		}
		return networkRoaming;
	}

	private String readSimCountryIso(int slotId) {
		String simCountryIso = null;
		try {
			simCountryIso = (String) invokeSlotMethod("getSimCountryIso",
					slotId);
		} catch (TelephonyException e) {
		}
		return simCountryIso;
	}

	private CellLocation readCellLocation(int slotId) {
		CellLocation cellLocation = null;
		try {
			cellLocation = (CellLocation) invokeSlotMethod("getCellLocation",
					slotId);
		} catch (TelephonyException e) {
		}
		return cellLocation;
	}

	private String readLine1Number(int slotId) {
		String line1Number = null;
		try {
			line1Number = (String) invokeSlotMethod("getLine1Number", slotId);
		} catch (TelephonyException e) {
		}
		return line1Number;
	}

	/**
	 * Gives the device id for one slot. It returns null when the reflective call fails or when no
	 * dual-SIM API exists.
	 */
	@Override
	final String getSlotDeviceId(int slotId) {
		String deviceId = null;
		try {
			deviceId = (String) invokeSlotMethod("getDeviceId", slotId);
		} catch (TelephonyException e) {
		}
		return deviceId;
	}

	/**
	 * Calls methodName(PhoneStateListener, int) on the phone_msim service. Any failure is
	 * swallowed, including a null MSim class.
	 */
	@Override
	public final void listenPhone(Context context, String methodName,
			PhoneStateListener phoneStateListener, int stateFlag) {
		try {
			Object manager = context.getSystemService("phone_msim");
			Method method = msimTelephonyManagerClass.getMethod(methodName,
					new Class[] { PhoneStateListener.class, int.class });
			method.invoke(manager, new Object[] { phoneStateListener,
					Integer.valueOf(stateFlag) });
		} catch (Exception e) {
		}
	}

	/**
	 * Registers a listener for one slot by calling methodName(listener, flags, slot), either
	 * through the extension class or through a Gemini-suffixed method on TelephonyManager. Only
	 * the second path reports a failure, as TelephonyException.
	 */
	@Override
	public final void startListening(String methodName,
			PhoneStateListener phoneStateListener, int stateFlag, int iccIndex)
			throws TelephonyException {
		if (telephonyManagerExClass != null) {
			try {
				Method getDefaultMethod = telephonyManagerExClass.getDeclaredMethod("getDefault");
				Object manager = getDefaultMethod.invoke(telephonyManagerExClass);
				Method method = telephonyManagerExClass.getMethod(methodName,
						new Class[] { PhoneStateListener.class, int.class,
								int.class });
				method.invoke(manager, new Object[] { phoneStateListener,
						Integer.valueOf(stateFlag), Integer.valueOf(iccIndex) });
			} catch (Exception e) {
			}
		} else {
			try {
				if (!methodName.contains("Gemini")) {
					methodName += "Gemini";
				}
				Method method = Class.forName(telephonyManager.getClass().getName())
						.getMethod(
								methodName,
								new Class[] { PhoneStateListener.class,
										int.class, int.class });
				method.invoke(telephonyManager, new Object[] { phoneStateListener,
						Integer.valueOf(stateFlag), Integer.valueOf(iccIndex) });
			} catch (Exception e2) {
				throw new TelephonyException(this, methodName);
			}
		}
	}

	@Override
	final boolean isSlotSimReady(int slotId) {
		// The -1 from a failed read counts as not ready.
		return readIntSlot("getSimState", slotId) == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * True when the extension class exists, or when TelephonyManager declares
	 * getDeviceIdGemini(int).
	 */
	@Override
	public final boolean hasGeminiApi() {
		boolean geminiApi = true;
		if (telephonyManagerExClass == null) {
			try {
				TelephonyManager.class.getDeclaredMethod(
						"getDeviceIdGemini", int.class);
			} catch (Exception e) {
				geminiApi = false;
			}
		}
		return geminiApi;
	}

	@Override
	public final boolean hasMSimManager() {
		return msimTelephonyManagerClass != null;
	}

	/**
	 * Both slots must report a non-empty device id. With no dual-SIM API, both reads are null, so
	 * the result is false.
	 */
	@Override
	public final boolean isDualSim() {
		return !TextUtils.isEmpty(getSlotDeviceId(0))
				&& !TextUtils.isEmpty(getSlotDeviceId(1));
	}

	@Override
	public final boolean isInService() {
		// sim1InService and sim2InService are inherited flags; the phone counts as in service when
		// either one is set.
		return sim1InService || sim2InService;
	}

	@Override
	public final CellLocation getCellLocation() {
		// The getters from here on share one pattern: slot 0, then slot 1 only on a dual-SIM
		// device, then the default TelephonyManager, where an exception leaves the value unset.
		CellLocation cellLocation = null;
		if (isDualSim()) {
			cellLocation = readCellLocation(0);
			if (cellLocation == null) {
				cellLocation = readCellLocation(1);
			}
		}
		if (cellLocation == null && telephonyManager != null) {
			try {
				cellLocation = telephonyManager.getCellLocation();
			} catch (Exception e) {
			}
		}
		return cellLocation;
	}

	@Override
	public final String getCountryCode() {
		String countryCode = null;
		if (isDualSim()) {
			countryCode = readSimCountryIso(0);
			if (TextUtils.isEmpty(countryCode)) {
				countryCode = readSimCountryIso(1);
			}
		}
		if (TextUtils.isEmpty(countryCode) && telephonyManager != null) {
			try {
				countryCode = telephonyManager.getSimCountryIso();
			} catch (Exception e) {
			}
		}
		return countryCode;
	}

	@Override
	public final String getIccId() {
		String simSerial = null;
		if (isDualSim()) {
			simSerial = readSimSerialNumber(0);
			if (TextUtils.isEmpty(simSerial)) {
				simSerial = readSimSerialNumber(1);
			}
		}
		if (TextUtils.isEmpty(simSerial) && telephonyManager != null) {
			try {
				simSerial = telephonyManager.getSimSerialNumber();
			} catch (Exception e) {
			}
		}
		return simSerial;
	}

	@Override
	public final String getImei() {
		String mobileId = null;
		if (isDualSim()) {
			mobileId = getSlotDeviceId(0);
			if (TextUtils.isEmpty(mobileId)) {
				mobileId = getSlotDeviceId(1);
			}
		}
		if (TextUtils.isEmpty(mobileId) && telephonyManager != null) {
			try {
				mobileId = telephonyManager.getDeviceId();
			} catch (Exception e) {
			}
		}
		// Here and in getImsi an empty string becomes null. The other string getters may return an
		// empty value.
		return TextUtils.isEmpty(mobileId) ? null : mobileId;
	}

	@Override
	public final String getImsi() {
		String subscriberId = null;
		if (isDualSim()) {
			subscriberId = readSubscriberId(0);
			if (TextUtils.isEmpty(subscriberId)) {
				subscriberId = readSubscriberId(1);
			}
		}
		if (TextUtils.isEmpty(subscriberId) && telephonyManager != null) {
			try {
				subscriberId = telephonyManager.getSubscriberId();
			} catch (Exception e) {
			}
		}
		return TextUtils.isEmpty(subscriberId) ? null : subscriberId;
	}

	@Override
	public final String getPhoneNumber() {
		String phoneNumber = null;
		if (isDualSim()) {
			phoneNumber = readLine1Number(0);
			if (TextUtils.isEmpty(phoneNumber)) {
				phoneNumber = readLine1Number(1);
			}
		}
		if (TextUtils.isEmpty(phoneNumber) && telephonyManager != null) {
			try {
				phoneNumber = telephonyManager.getLine1Number();
			} catch (Exception e) {
			}
		}
		return phoneNumber;
	}

	@Override
	public final int getPhoneType() {
		// -1 means nothing has been read yet, so a slot that returns -1 lets the next source be
		// tried.
		int phoneType = -1;
		if (isDualSim()) {
			phoneType = readPhoneType(0);
			if (phoneType == -1) {
				phoneType = readPhoneType(1);
			}
		}
		if (phoneType == -1 && telephonyManager != null) {
			try {
				phoneType = telephonyManager.getPhoneType();
			} catch (Exception e) {
			}
		}
		return phoneType;
	}

	@Override
	public final int getRoam() {
		boolean isRoaming = false;
		// Roaming on either slot counts. The method returns 1 for roaming and 0 otherwise.
		if (isDualSim()
				&& (readNetworkRoaming(0) || readNetworkRoaming(1))) {
			isRoaming = true;
		}
		if (!isRoaming && telephonyManager != null) {
			try {
				isRoaming = telephonyManager.isNetworkRoaming();
			} catch (Exception e) {
			}
		}
		return isRoaming ? 1 : 0;
	}

	@Override
	public final String getSimOperator() {
		String simOperator = null;
		if (isDualSim()) {
			// A slot's operator is read only when that slot's SIM state is ready.
			if (isSlotSimReady(0)) {
				simOperator = readSimOperator(0);
			}
			if (TextUtils.isEmpty(simOperator) && isSlotSimReady(1)) {
				simOperator = readSimOperator(1);
			}
		}
		if (TextUtils.isEmpty(simOperator) && telephonyManager != null) {
			try {
				simOperator = telephonyManager.getSimOperator();
			} catch (Exception e) {
			}
		}
		// As a last resort, the operator is the first five characters of the IMSI. If getImsi
		// returns null or a shorter string, the caught exception leaves simOperator as it was.
		if (TextUtils.isEmpty(simOperator)) {
			try {
				simOperator = getImsi().substring(0, 5);
			} catch (Exception e2) {
			}
		}
		return simOperator;
	}

	/**
	 * True when either slot reports SIM_STATE_READY on a dual-SIM device, or when the default
	 * TelephonyManager does.
	 */
	@Override
	public final boolean isSimReady() {
		boolean simValid = false;
		if (isDualSim() && (isSlotSimReady(0) || isSlotSimReady(1))) {
			simValid = true;
		}
		if (!simValid && telephonyManager != null) {
			try {
				if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
					simValid = true;
				}
			} catch (Exception e) {
			}
		}
		return simValid == true;
	}
}
