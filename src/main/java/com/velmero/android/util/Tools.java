/*
 * Holds static lookups the game uses for the SIM operator, the network state and hashed device and
 * signing identities. Every system call sits in its own try, so a missing permission or service is
 * logged under the tag Tools and replaced by the fallback value. md5 produces the lowercase hex
 * form shared by both hash lookups.
 */
package com.velmero.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

/**
 * Device queries answered to the game through J2C. None of them throws: a failed lookup gives -1,
 * false or "".
 */
public class Tools implements Const
{
	private static final String TAG = "Tools";

	/**
	 * The operator of the SIM from its MCC+MNC: one of def_iSimCardType_ChinaMobile, _ChinaUnicom,
	 * _ChinaTelecom, or def_iSimCardType_Null for no SIM or any other operator.
	 */
	public static int getSimCardType(Context context)
	{
		String strOperator = null;
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A failure here leaves strOperator null, which the next check treats like having no
			// SIM.
			strOperator = tm.getSimOperator();
		}
		catch (Exception e)
		{
			Log.e(TAG, "getSimOperator error: " + e);
		}

		if (TextUtils.isEmpty(strOperator))
		{
			return def_iSimCardType_Null;
		}
		// Codes are compared exactly, and a code in none of the three lists falls through to
		// def_iSimCardType_Null.
		if (strOperator.equals("46000") || strOperator.equals("46002") || strOperator.equals("46007")
				|| strOperator.equals("46008"))
		{
			return def_iSimCardType_ChinaMobile;
		}
		if (strOperator.equals("46001") || strOperator.equals("46006") || strOperator.equals("46009"))
		{
			return def_iSimCardType_ChinaUnicom;
		}
		if (strOperator.equals("46003") || strOperator.equals("46005") || strOperator.equals("46011"))
		{
			return def_iSimCardType_ChinaTelecom;
		}
		return def_iSimCardType_Null;
	}

	public static boolean isNetWork(Context context)
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network that exists but is not yet connected counts as having no network.
			return info != null && info.isConnected();
		}
		catch (Exception e)
		{
			Log.e(TAG, "isNetWork error: " + e);
			return false;
		}
	}

	/**
	 * MD5 of the telephony device id, or of ANDROID_ID when that is not available; "" when neither
	 * is.
	 */
	public static String getDeviceIdMD5(Context context)
	{
		String strDeviceId = null;
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission this throws a SecurityException, which is caught
			// here and falls through to ANDROID_ID.
			strDeviceId = tm.getDeviceId();
		}
		catch (Exception e)
		{
			Log.e(TAG, "getDeviceId error: " + e);
		}
		if (TextUtils.isEmpty(strDeviceId))
		{
			try
			{
				strDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			catch (Exception e)
			{
				Log.e(TAG, "ANDROID_ID error: " + e);
			}
		}
		// getBytes uses the platform default charset, which is UTF-8 on Android.
		return TextUtils.isEmpty(strDeviceId) ? "" : md5(strDeviceId.getBytes());
	}

	/**
	 * MD5 of the first signature of this package; "" when the package has none.
	 */
	@SuppressWarnings("deprecation")
	public static String getSignatureMD5(Context context)
	{
		try
		{
			// GET_SIGNATURES fills packageInfo.signatures, and only the first certificate is
			// hashed.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			if (signatures != null && signatures.length > 0)
			{
				return md5(signatures[0].toByteArray());
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "getSignatureMD5 error: " + e);
		}
		return "";
	}

	private static String md5(byte[] data)
	{
		try
		{
			byte[] hash = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash)
			{
				// Masking with 0xff stops negative bytes from printing as sign-extended values,
				// and %02x pads each byte to two digits, so 0x0a gives "0a" and a hash is 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			Log.e(TAG, "md5 error: " + e);
			return "";
		}
	}
}
