package com.valriza;

import android.content.Context;
import android.text.TextUtils;

import com.valriza.xml.ConfigXmlParser;

import java.io.InputStream;

/**
 * Holds request parameter keys, endpoint paths, command codes and response keys, and resolves the
 * two server base URLs from a configuration parser built once per process.
 */
public class NetConstants
{
  public static final String URL_ERROR_INFO_PARA = "errorinfo";
  public static final String URL_LOG_PARA = "log";
  public static final String URL_MCCMNC_PARA = "mccmnc";
  public static final String URL_PAY_ID_PARA = "payid";
  public static final String URL_PAY_PARA = "payinfo";
  public static final String URL_RESULT = "result";
  public static final String URL_UID_PARA = "uid";
  public static final String URL_MD5_PARA = "md5";
  public static final String URL_DEVICE_INFO_PARA = "deviceinfo";
  public static final String URL_APP_INFO_PARA = "appinfo";
  public static final String URL_UAP_PARA = "uapinfo";
  /**
   * Same key string as URL_RESULT, so both constants produce the same parameter name.
   */
  public static final String URL_UPDATE_SERVICE_PARA = "result";
  public static final String URL_EVENT_ID = "eid";
  public static final String URL_EVENT_BODY = "body";
  public static final String URL_EXCEPTION = "exception";
  public static final String URL_CRASH_TIME = "crashtime";
  public static final String URL_ENTER_TIME = "entertime";
  public static final String URL_EXIT_TIME = "exittime";
  public static final String URL_SDK_VERSION = "sdkversion";
  public static final String URL_UPDATE_TIME = "updatetime";
  public static final String URL_LOG_TYPE = "uptype";
  public static final String URL_SWITCH_SDK_PARA = "sr";
  public static final String URL_INTERVAL = "interval";
  /**
   * Built on the first call to loadConfigParser and reused by every later call.
   */
  private static ConfigXmlParser configParser;
  public static final String POST_INFO = "/upload";
  public static final String GET_PAY_ID = "/order";
  public static final String GET_PAY_RESULT = "/status";
  public static final String SYNC_SDK_INFO = "/syncSdkInfo";
  public static final String UPLOAD_EVENT = "/uploadEvent";
  public static final String REQUEST_EVENT = "/requestEvent";
  public static final String EXIT = "/exit";
  public static final String GET_SDK = "/config";
  public static final String UPLOAD_CRASH_INFO = "/uploadCrashInfo";
  public static final String POST_SDK_SWITCH_RESULT = "/switchresult";
  public static final String GET_SDK_SWITCH_TIME = "/switchtime";
  public static final String POST_SERVICE_UPDATE_RESULT = "/updateresult";
  public static final String GET_CUSTOM_THEME = "/customtheme";
  public static final String POST_PAY_TYPE = "/postPayType";
  /**
   * Command codes use 0 to 12, then a separate range from 100 up. The entries are not listed in
   * numeric order, so check that a new code does not reuse an existing value.
   */
  public static final int COMMAND_GET_SDK = 0;
  public static final int COMMAND_GET_PAY_ID = 1;
  public static final int COMMAND_GET_PAY_RESULT = 2;
  public static final int COMMAND_GET_SDK_SWITCH_TIME = 3;
  public static final int COMMAND_POST_SDK_SWITCH_RESULT = 4;
  public static final int COMMAND_POST_LOG = 5;
  public static final int COMMAND_POST_UID = 6;
  public static final int COMMAND_POST_ACTIVEUSER = 7;
  public static final int COMMAND_POST_SERVICE_UPDATE_RESULT = 8;
  public static final int COMMAND_POST_FIRST_ACTIVE = 9;
  public static final int COMMAND_POST_ERROR_LOG = 10;
  public static final int COMMAND_UPGRADE = 11;
  public static final int COMMAND_GET_CUSTOM_THEME = 12;
  public static final int COMMAND_POST_PAY_TYPE = 101;
  public static final int COMMAND_SYNC_SDK_INFO = 100;
  public static final int COMMAND_EXIT = 103;
  public static final int COMMAND_REQUEST_EVENT = 200;
  public static final int COMMAND_UPLOAD_EVENT = 201;
  public static final int COMMAND_UPLOAD_CRASH_INFO = 102;
  public static final int DEFAULT_SDK_SWITCH_TIME = 7200000;
  public static final int m_UPLOAD_TYPE_LOG = 0;
  public static final int m_UPLOAD_TYPE_UID = 1;
  public static final int m_UPLOAD_TYPE_ACTIVE_USER = 2;
  public static final int m_UPLOAD_TYPE_FIRST_ACTIVE = 3;
  public static final int m_UPLOAD_TYPE_ERROR = 4;
  /**
   * "sdk" and "switchtime" are also the JSON keys that SyncSdkInfoCallback reads from a sync
   * reply.
   */
  public static final String RESPONSE_GET_PAY_ID = "payid";
  public static final String RESPONSE_GET_SDK = "sdk";
  public static final String RESPONSE_GET_SDK_SWITCH_TIME = "switchtime";

  // Uses the bundled test_config.xml when present, otherwise the default configuration.
  private static ConfigXmlParser loadConfigParser(Context context)
  {
    if (configParser == null) {
      InputStream is = null;
      try
      {
        // If the asset is missing or fails to parse, the exception is caught and the default
        // parser is used instead.
        is = context.getResources().getAssets().open("test_config.xml");
        configParser = new ConfigXmlParser(context, is);
      }
      catch (Exception e)
      {
        configParser = new ConfigXmlParser(context);
      }
      finally
      {
        // When open() threw, the stream is still null; the exception from close() is swallowed
        // here.
        try
        {
          is.close();
        }
        catch (Exception e)
        {
        }
      }
    }
    return configParser;
  }

  /**
   * Returns the configured test server, or the fixed default when that value is empty. It returns
   * null if loading the parser or reading the value throws.
   */
  public static String getNewServerIp(Context context)
  {
    String server = null;
    try {
    	server = loadConfigParser(context).getTestNewServer();
    	if (TextUtils.isEmpty(server))
			server = "http://wap.billing.example";
	} 
    catch (Exception e) {
	}
    return server;
  }

  /**
   * Works the same way as getNewServerIp, using the test server entry and its own default.
   */
  public static String getServerIp(Context context)
  {
    String server = null;
    try {
    	server = loadConfigParser(context).getTestServer();
    	if (TextUtils.isEmpty(server))
			server = "http://journal.billing.example";
	} 
    catch (Exception e) {
	}
    return server;
  }
}
