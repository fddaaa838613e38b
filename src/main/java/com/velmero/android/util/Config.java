/*
 * Process-wide mutable strings that J2C.callPlatformFunc returns to the game. They all start
 * empty, so a query made before anything assigns them returns "".
 */
package com.velmero.android.util;

public class Config
{
	public static String m_strCustomChannel = "";
	public static String m_strCocosChannelID = "";
	public static String m_strIsChannel = "";
	public static String m_strPackageName = "";
	public static String m_strVersion = "";
	public static String m_strGameName = "";
	public static String m_strSignatureMD5 = "";	
	public static String m_strDeviceIdMD5 = "";

}
