package com.valriza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.valriza.xml.ConfigXmlParser;

import java.util.HashMap;

/**
 * Base for device telephony queries. It keeps a set of registered handlers and a SIM-state handler
 * bound to the main looper.
 */
public abstract class TelephonyInfo
{
  abstract String getSlotDeviceId(int slotId);

  public abstract String getSimOperator();

  public abstract String getIccId();

  public abstract String getImei();

  public abstract String getImsi();

  public abstract String getCountryCode();

  public abstract int getPhoneType();

  abstract boolean hasMSimManager();

  public abstract boolean isSimReady();

  abstract boolean isDualSim();

  abstract boolean isInService();

  abstract boolean hasGeminiApi();

  public abstract int getRoam();

  public abstract String getPhoneNumber();

  abstract boolean isSlotSimReady(int slotId);

  abstract void startListening(String methodName, PhoneStateListener phoneStateListener, int stateFlag, int iccIndex)
    throws TelephonyException;

  public abstract CellLocation getCellLocation();

  abstract void listenPhone(Context context, String methodName, PhoneStateListener phoneStateListener, int stateFlag);

  /**
   * Returns whatever a subclass has assigned; this is null until then.
   */
  final TelephonyManager getTelephonyManager()
  {
    return this.telephonyManager;
  }

  boolean sim1InService = false;
  boolean sim2InService = false;
  TelephonyManager telephonyManager;
  ConfigXmlParser configParser;
  /**
   * Used as a set: the keys are handlers and the value is always 0. Adding the same handler twice
   * keeps one entry.
   */
  HashMap handlers = new HashMap();
  /**
   * Messages to this handler run on the main thread.
   */
  private Handler handler = new SimStateHandler(this, Looper.getMainLooper());

  final void addHandler(Handler handler) {
    this.handlers.put(handler, Integer.valueOf(0));
  }

  final void removeHandler(Handler handler) {
    this.handlers.remove(handler);
  }

  final Handler getHandler() {
    return this.handler;
  }
}
