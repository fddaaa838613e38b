/*
 * Collects device facts as strings for reporting: build values straight from Build, identifiers
 * from CachedValueProvider and the shared TelephonyInfo, the current IP address from the active
 * network, the Wi-Fi MAC, and a root flag from whether su binaries exist. The activity context and
 * TelephonyInfo are taken once in the constructor from CocosInterface and reused by every getter.
 * The lookups fall back differently: the IP address falls back to null, the MAC to "0", and the
 * root flag to "false".
 */
package com.valriza.bi.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.valriza.CachedValueProvider;
import com.valriza.LogTag;
import com.valriza.TelephonyInfo;
import com.valriza.framework.CocosInterface;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class DeviceInfo implements IDeviceInfo {
	
	private Context context;
	private TelephonyInfo telephonyInfo;
	
	/**
	 * Captures the activity and TelephonyInfo once, so every getter works on these stored
	 * references.
	 */
	public DeviceInfo(CocosInterface cocosInterface) {
		context = cocosInterface.getActivity();
		telephonyInfo = cocosInterface.getTelephonyUtility().getTelephonyInfo();
	}
	
	/**
	 * Builds a new CachedValueProvider on each call and returns its device id.
	 */
	@Override
	public final String getAndroidID() {
		return new CachedValueProvider(context).getDeviceId();
	}

	@Override
	public final String getDeviceName() {
		return Build.DEVICE;
	}

	@Override
	public final String getImei() {
		return telephonyInfo.getImei();
	}
	
	/**
	 * Reports the address of the active network only: Wi-Fi uses WifiManager's integer address and
	 * mobile scans the network interfaces. Any other network type, no active network, or a missing
	 * Wi-Fi service or connection info yields null.
	 */
	@Override
	public final String getIpAddress() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null) {
		            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		            if (wifiInfo != null) {
		                int ip = wifiInfo.getIpAddress();
		                return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
		            }
		        }
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				String hostAddress = null;
				try {
			        // Walks every interface and address and overwrites hostAddress each time, so
			        // the result is the last non-loopback address seen. The address family is not
			        // checked, so this may be an IPv6 literal.
			        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			            NetworkInterface intf = en.nextElement();
			            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
			                InetAddress inetAddress = enumIpAddr.nextElement();
			                if (!inetAddress.isLoopbackAddress()) {
			                    hostAddress = inetAddress.getHostAddress().toString();
			                }
			            }
			        }
			        return hostAddress;
			    } catch (SocketException ex) {
			    	// A failed enumeration is logged, and the address recorded so far is returned,
			    	// which is null if none was found.
			    	LogTag.error("get local IP address error: ", ex.toString());
			    	return hostAddress;
			    }
			}
		}

		return null;
	}
	
	@Override
	public final String getMac() {
		// Default returned when the Wi-Fi service or connection info is absent or any exception is
		// thrown.
		String macAddress = "0";
		WifiManager wifiManager;
		WifiInfo wifiInfo = null;
		try {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					macAddress = wifiInfo.getMacAddress();
				}
			}
		} catch (Exception ex) {
		}

		return macAddress;
	}

	@Override
	public final String getManufacturer() {
		return Build.MANUFACTURER;
	}

	@Override
	public final String getModel() {
		return Build.MODEL;
	}

	@Override
	public final String getOSVer() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public final String getRootStatus() {
		// Yields "true" if either su path exists. A failure while checking is logged and leaves
		// the result "false".
		boolean rooted = false;
		try {
			rooted =
					new File("/system/bin/su").exists()
					|| new File("/system/xbin/su").exists();
		} catch (Exception ex) {
			LogTag.verbose("getRootStatus error: " + ex);
		}
		return String.valueOf(rooted);
	}
}
