package com.valriza;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public abstract class TelephonyUtility
{
  /**
   * Debug aid that logs every public method of the runtime TelephonyManager class, including
   * inherited ones, along with the class that declares each.
   */
  public static void printTelephonyManagerMethodNames(Context context)
  {
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
    try
    {
      Method[] methods = Class.forName(telephonyManager.getClass().getName()).getMethods();
      LogTag.debug("begin --------------------------------------------");
      for (int i = 0; i < methods.length; i++) {
        LogTag.debug(methods[i] + " declared by " + methods[i].getDeclaringClass());
      }
      LogTag.debug("end ----------------------------------------------");
    }
    catch (ClassNotFoundException e) {
      LogTag.verbose("printTelephonyManagerMethodNames error: " + e);
    }
  }

  abstract void init();

  abstract void release();

  /**
   * Builds one line of key:value pairs separated by "|", for example "mccmnc:X|iccId:Y|...". A
   * null value prints as "null". telephonyInfo must already be set.
   */
  public String dump()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("mccmnc:" + this.telephonyInfo.getSimOperator()).append("|iccId:" + this.telephonyInfo.getIccId()).append("|imei:" + this.telephonyInfo.getImei()).append("|imsi:" + this.telephonyInfo.getImsi()).
      append("|countryCode:" + this.telephonyInfo.getCountryCode()).append("|phoneType:" + this.telephonyInfo.getPhoneType()).append("|number:" + this.telephonyInfo.getPhoneNumber());
    return sb.toString();
  }

  TelephonyInfo telephonyInfo;
  public TelephonyInfo getTelephonyInfo()
  {
    return this.telephonyInfo;
  }
}
