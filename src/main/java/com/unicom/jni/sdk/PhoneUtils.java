/*
 * Builds the billing SMS body. getMsgString passes the merchant codes, a 15-character subscriber
 * id and a yyyyMMddHHmmss timestamp to the native smsUtils.d, after the static block loads the
 * unicomSimplesdk library. getImsiStr tries SIM slot 0, then slot 1, through system services
 * reached by reflection, and then the public TelephonyManager. In that chain fifteen zeros means
 * "not found, try the next source".
 */
package com.unicom.jni.sdk;

import android.content.Context;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneUtils {
	public final static String SMS_PHONE = "10655198000";

	static {System.loadLibrary("unicomSimplesdk");}
	public static String getMsgString(Context context,String cpid, String vacode, String fid) {
		smsUtils utils = new smsUtils();
		return utils.d(cpid, vacode, fid, getImsiStr(context), getOrderTime());
	}

	public static String getOrderTime() {
		// Uses the default time zone, so 2:05:09 PM gives fourteen digits ending in 140509.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		return format.format(date);
	}
	
	public static String getImsiStr(Context context) {
		String imsi = getSubscriberId2(0);
		if (imsi == null)
	    {
	      imsi = "";
	    }
		// Fifteen zeros is getSubscriberId2's failure value and moves on to the next source. A
		// null from a missing service becomes "" instead, which is not fifteen zeros, so the chain
		// stops there and "" is returned.
		if (imsi.equals("000000000000000")) {
			imsi = getSubscriberId2(1);
		}
		if (imsi == null) {
			imsi = "";
		}
		if (imsi.equals("000000000000000")) {
			imsi = getIMSI(context);
		}
	    return imsi;
	}
	
	public static String getSubscriberId2(int cardIndex)
	{
	  try
	  {
		 
		// Slot 1 tries iphonesubinfo2, then iphonesubinfo1 if that service is absent; any other
		// index uses iphonesubinfo.
		String serviceName = (cardIndex == 1) ? "iphonesubinfo2" : "iphonesubinfo";
	    Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
	    Method getServiceMethod = serviceManagerClass.getDeclaredMethod("getService", new Class[] { String.class });
	    getServiceMethod.setAccessible(true);
	    Object binder = getServiceMethod.invoke(null, new Object[] { serviceName });
	    if ((binder == null) && (cardIndex == 1)) {
	      binder = getServiceMethod.invoke(null, new Object[] { "iphonesubinfo1" });
	    }
	    if (binder != null)
	    {
	      Class<?> stubClass = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
	      Method asInterfaceMethod = stubClass.getDeclaredMethod("asInterface", new Class[] { IBinder.class });
	      asInterfaceMethod.setAccessible(true);
	      Object subInfo = asInterfaceMethod.invoke(null, new Object[] { binder });
	      Method getSubscriberIdMethod = subInfo.getClass().getMethod("getSubscriberId", new Class[0]);
	      
	      String subscriberId = (String)getSubscriberIdMethod.invoke(subInfo, new Object[0]);
	      // Forces exactly 15 characters: longer ids are cut and shorter ones are right-padded
	      // with '0', so a 13-character id gets two zeros. A null id throws here and ends in the
	      // fifteen-zero fallback.
	      if(subscriberId.length()>15){
	    	  subscriberId = subscriberId.substring(0,15);
	      }else if(subscriberId.length()<15){
	    	  StringBuffer buffer = new StringBuffer();
	    	  for(int i=0; i< 15 -subscriberId.length(); i++){
	    		  buffer.append("0");
	    	  }
	    	  subscriberId = subscriberId + buffer.toString();
	      }
	      return subscriberId;
	    }
	    // 找不到对应的服务时返回null
	    return null;
	  }
	  catch (Exception e)
	  {
	  }
	  // Every reflection or service exception lands here, and getImsiStr treats this value as "try
	  // the next source".
	  return "000000000000000";
	}
	
	public static final String getIMSI(Context context){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null id becomes "", which the padding loop then turns into fifteen zeros. Other
        // lengths are cut or padded as in getSubscriberId2.
        String imsi = tm.getSubscriberId();
        if(imsi == null){
        	imsi ="";
        }
        if(imsi.length()> 15 ){
        	imsi= imsi.substring(0, 15);
        }
        else if(imsi.length() < 15){
        	 StringBuffer buffer = new StringBuffer();
	    	  for(int i=0; i< 15 -imsi.length(); i++){
	    		  buffer.append("0");
	    	  }
	    	  imsi = imsi + buffer.toString();
        }
        if(imsi == null){
        	imsi = "000000000000000";
        }
        return imsi;
	 }
}
