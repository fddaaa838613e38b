/*
 * Runs the service's background work on a Looper, with one message code per job. Jobs share state
 * through the ValriZaService they hold: appInfo, httpUtil, retryCount, pending and testMode.
 * Uploads go through httpUtil.POST with a per-job listener. When a post fails, the offline-log and
 * pay-type listeners write the payload under log/<package>/. Codes 11 and 12 later scan that
 * directory and resend each file, with an operation type chosen from its name. Codes 100 to 105
 * build app-info, pay-type and exit records from the current appInfo or the app_info table.
 */
package com.valriza;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valriza.db.PayDatabase;
import com.valriza.util.FileUtils;
import com.valriza.util.NetworkClock;
import com.valriza.util.PBAESUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

final class ServiceHandler extends Handler {
	final ValriZaService service;

	public ServiceHandler(ValriZaService service, Looper looper) {
        super(looper);
        this.service = service;
    }
    
	@Override
	public final void handleMessage(Message msg) {
        
        if (service.testMode) {
        	LogTag.verbose("[PayService] handleMessage[%d]", msg.what);
        }
		// -1 stops the service, using the start id in arg1. It has no case in the switch below, so
		// it then falls to default.
		if (-1 == msg.what) {
            service.serviceCreated = false;
            service.stopSelf(msg.arg1);
        }

        Map<String, String> reqData;

        switch (msg.what) {
        
        // 0 acts only while work is pending and the network is up. The clock is resynced, queued
        // 11 messages are dropped and the retry counter is reset, all before the log scan (11)
        // is queued again.
        case 0:
            if (service.pending) {
                if (service.isNetworkAvailable()) {
                	NetworkClock.getInstance().sync();
                    if (ValriZaService.handler.hasMessages(11)) {
                    	ValriZaService.handler.removeMessages(11);
                    }
                    
                    service.retryCount = 0;
                    ValriZaService.schedulePostLog();
                }
            }
            break;
        
        case 4:
        	ValriZaService.dispatchInitPaymentSdk(service);
        	break;
        
        case 5:
        	ValriZaService.dispatchPostAuth(service);
        	break;
        
        case 7:
        	ValriZaService.dispatchPostFirstActive(service);
        	break;
        
        case 9:
        	// 9 expects the sdk switch result string in msg.obj, and its response is ignored.
        	reqData = new HashMap<String, String>();
        	
        	String switchResult = (String) msg.obj;
        	reqData.put("sr", switchResult);
        	reqData.put("uid", ValriZaService.getUid(service));
        	service.httpUtil.POST(service.appContext, 4,
            		reqData, new EmptyResponseListener(this));
        	break;
        	
        case 10:
        	// arg1 is the operation type and also picks the file name and form key. For example, 5
        	// gives a name like 12345_log under key log, while 6, 7 and 9 share key deviceinfo.
        	// Any other value leaves both null.
        	int cmd = msg.arg1;
        	String log = (String) msg.obj;
        	
        	String logName = null;
        	String formKey = null;
        	
        	switch (cmd) {
            case 5:
            	logName = String.valueOf(System.currentTimeMillis()) + "_log";
            	formKey = "log";
            	break;
            	
            case 9:
            	logName = "firstactive";
            	formKey = "deviceinfo";
            	break;
            case 7:
            	logName = "activeuser";
            	formKey = "deviceinfo";
            	break;
            case 6:
            	logName = "uid";
            	formKey = "deviceinfo";
            	break;
            }
            
            // AES encrypted data
        	String encryptLog = null;
        	// An encryption failure is swallowed, which leaves encryptLog null, and the post still
        	// goes out with that value.
        	try {
				encryptLog = PBAESUtils.encrypt(2, log);
			} catch (Exception e) {
			}

			if (service.testMode) {
				// print decrypted data, just for test
	        	try {
					String decryptData = PBAESUtils.decrypt(2, encryptLog);
					LogTag.verbose("[PayService] decryptData: %s", decryptData);
				} catch (Exception e) {
				}
			}
        	
        	reqData = new HashMap<String, String>();
        	reqData.put(formKey, encryptLog);
        	
        	// If the post fails, OfflineLogListener stores the encrypted text as logName. Case
        	// 12's name checks map each of these names back to the same cmd when the file is
        	// resent.
        	service.httpUtil.POST(service.appContext, cmd, reqData,
        			new OfflineLogListener(this, encryptLog, logName));
        	break;
        	
        case 11:
        	// Lists the directory where failed uploads are stored and queues one immediate message
        	// 12 per entry. The network is checked per entry, so nothing is queued while offline
        	// and the files stay for a later scan.
        	File rootDir = FileUtils.getSubDir(service.appContext, "log/" + service.appInfo.getPackage() + File.separator);
        	if (rootDir != null) {
        		File [] files = rootDir.listFiles();
        		if (files != null) {
        			for (int i=0; i<files.length; i++) {
        				File file = files[i];
        				if (file != null) {
        					if (service.isNetworkAvailable()) {
        						ValriZaService.sendDelayedMessage(12, 0, file, 0L);
        					}
        				}
        			}
        		}
        	}
			break;
			
        case 12:
	    	File f = (File) msg.obj;
	        if (service.testMode) {
	        	LogTag.debug("[PayService] post offline log file: " + f);
	        }
	    	// Missing entries and entries that are not plain files, such as subdirectories from
	    	// the scan, are ignored.
	    	if (f != null && f.isFile()) {
	        		if (service.testMode) {
	        			LogTag.verbose("[PayService] File " + f.getName() + " size: " + f.length());
	        		}
	    			// Files of 102400 bytes (100 KiB) or more are deleted without being sent.
	    			if (f.length() >= 102400L) {
	    				FileUtils.delete(f);
			        	break;
	    			}
	    			
	    			String logContent = FileUtils.readFile(f);
	    			// Empty content sends nothing and leaves the file in place.
	    			if (!TextUtils.isEmpty(logContent)) {
			        	reqData = new HashMap<String, String>();
			        	
			        	int operType = -1;
			        	String fileName = f.getName();
			        	// The type comes from the first matching substring in this order, so a
			        	// name containing both log and another key, say uid_log, is sent as 5. A
			        	// name that matches none of them is sent with type -1 and the content
			        	// under a null key.
			        	if (fileName.contains("log")) {
			        		operType = 5;
			        		reqData.put("log", logContent);
			        	}
			        	else if (fileName.contains("uid")) {
			        		operType = 6;
			        		reqData.put("deviceinfo", logContent);
			        	}
			        	else if (fileName.contains("activeuser")) {
			        		operType = 7;
			        		reqData.put("deviceinfo", logContent);
			        	}
			        	else if (fileName.contains("firstactive")) {
			        		operType = 9;
			        		reqData.put("deviceinfo", logContent);
			        	}
			        	else if (fileName.contains("crash")) {
			        		operType = 102;
			        		// A JSON error is only logged. uid and the freshly collected
			        		// deviceinfo below are still added, and the file is still posted.
			        		try {
								JSONObject jsonObject = new JSONObject(logContent);
								reqData.put("exception", Config.getJsonDataSafed(jsonObject, "exception"));
								reqData.put("sdkversion", Config.getJsonDataSafed(jsonObject, "sdkversion"));
								reqData.put("crashtime", Config.getJsonDataSafed(jsonObject, "crashtime"));
								if (jsonObject.has("appinfo")) {
					        		reqData.put("appinfo", jsonObject.get("appinfo").toString());
					        	}
							} catch (JSONException e) {
								LogTag.verbose("[PayService] json error: " + e);
							}
			        		
			        		reqData.put("uid", ValriZaService.getUid(service));
			        		reqData.put("deviceinfo", ValriZaService.collectDeviceInfo().toString());
			        	}
			        	else if (fileName.contains("paytype")) {
			        		operType = 101;
			        		// On a parse error the request carries only the fields that were put
			        		// before it failed.
			        		try {
								JSONObject jsonObject = new JSONObject(logContent);
								reqData.put("appinfo", Config.getJsonDataSafed(jsonObject, "appinfo"));
								reqData.put("result", Config.getJsonDataSafed(jsonObject, "result"));
					        	reqData.put("updatetime", Config.getJsonDataSafed(jsonObject, "updatetime"));
					        	if (jsonObject.has("uid")) {
					        		reqData.put("uid", jsonObject.get("uid").toString());
					        	}
							} catch (JSONException e) {
								LogTag.verbose("[PayService] json error: " + e);
							}
			        	}
			        	else {
			        		reqData.put(null, logContent);
			        	}
			        	
						// Counted before each post; LogUploadListener resets it to zero on
						// success.
						service.retryCount++;
						service.httpUtil.POST(service.appContext, operType, reqData,
			        			new LogUploadListener(this, f));
	    			}
	    	}
			break;
			
        case 1000:
			ValriZaService.rescheduleSwitchAlarm(service, service.appContext);
            break;
            
        case 101:
            // One counter is shared by every postAppInfo call from this batch, while message 100
            // passes a fresh counter for each record.
            AtomicInteger pendingPosts = new AtomicInteger();
			ArrayList<IAppInfo> appInfoList = new ArrayList<IAppInfo>();
			Cursor cursor = null;
			try {
				cursor = service.dbHelper.query("app_info", null, null);
				// moveToFirst is false on an empty table, so no rows are read.
				if (cursor.moveToFirst() && cursor.getCount() > 0)
				{
					do {
						IAppInfo appInfoToSend = null;
						// Each row starts from a copy of the current appInfo, or a new one when
						// appInfo is null. Only the five columns below are replaced per row.
						if (service.appInfo == null) {
							appInfoToSend = new IAppInfo();
						} else {
							appInfoToSend = service.appInfo.clone();
						}
						
						appInfoToSend.setAppId(PayDatabase.getDatabaseFile(cursor.getString(cursor.getColumnIndex("app_id"))));
						appInfoToSend.setAppChannel(PayDatabase.getDatabaseFile(cursor.getString(cursor.getColumnIndex("app_channel"))));
						appInfoToSend.setAppVersion(PayDatabase.getDatabaseFile(cursor.getString(cursor.getColumnIndex("app_version"))));
					    appInfoToSend.setPackageName(PayDatabase.getDatabaseFile(cursor.getString(cursor.getColumnIndex("package_name"))));
					    appInfoToSend.setProvince(PayDatabase.getDatabaseFile(cursor.getString(cursor.getColumnIndex("province"))));
					    
						appInfoList.add(appInfoToSend);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// After a failure part-way, the rows already read are still processed below, and
				// the cursor is closed in finally.
				LogTag.verbose("[PayService] RequestSyncSdkInfo error: " + e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			
			// Rows of apps no longer installed are deleted; every other app is synced.
			for (IAppInfo ai : appInfoList) {
				if (!ValriZaService.deleteUninstalledAppInfo(service, ai)) {
					ValriZaService.postAppInfo(service, ai, pendingPosts);
				}
			}
			break;
			
        case 100:
        	// msg.obj must be an IAppInfo; a null object posts nothing.
        	IAppInfo syncInfo = (IAppInfo) msg.obj;
        	if (syncInfo != null) {
        		ValriZaService.postAppInfo(service, syncInfo, new AtomicInteger());
        	}
			break;
        	
        // 103 forwards the result string to 102 only when the current appInfo is registered in
        // app_info.
        case 103:
        	String payTypeResult = (String) msg.obj;
        	if (ValriZaService.appInfoExists(service, service.appInfo)) {
            	ValriZaService.sendDelayedMessage(102, 0, payTypeResult, 0);
            }
        	break;
        	
        case 102:
        	// Nothing is sent without a current appInfo. The four app fields go into one JSON
        	// string under appinfo.
        	if (service.appInfo != null) {
				JSONObject json = new JSONObject();
				Config.putJsonDataSafed(json, "app_id", service.appInfo.getAppId());
				Config.putJsonDataSafed(json, "app_channel", service.appInfo.getAppChannel());
				Config.putJsonDataSafed(json, "app_version", service.appInfo.getAppVersion());
				Config.putJsonDataSafed(json, "province", service.appInfo.getProvince());
				String appinfo = json.toString();
				
				String result = (String) msg.obj;
				// This name is used only if the post fails. PayTypeUploadListener then stores the
				// record under it, and the paytype prefix lets case 12 resend it as type 101.
				String fileName = "paytype-" + System.currentTimeMillis();
				reqData = new HashMap<String, String>();
				reqData.put("appinfo", appinfo != null ? appinfo : "");
				reqData.put("result", result);
				reqData.put("updatetime", String.valueOf(NetworkClock.getInstance().getTime()));
				reqData.put("uid", ValriZaService.getUid(service));
				service.httpUtil.POST(service.appContext,
						101, reqData,
						new PayTypeUploadListener(this, appinfo, result, fileName));
			}
        	break;
        	
        case 105:
        	// msg.obj must be a non-null String of three dash-separated parts: enter time, exit
        	// time and interval. For example, 100-250-150 posts entertime 100, exittime 250 and
        	// interval 150.
        	String exitTimes = (String) msg.obj;
        	StringTokenizer stExit = new StringTokenizer(exitTimes, "-");
            int countExit = stExit.countTokens();
            String itemsExit[] = new String[countExit];
            int idxExit = 0;
            while (stExit.hasMoreTokens()) {
            	itemsExit[idxExit++] = stExit.nextToken();
            }
            // StringTokenizer skips empty fields, so 100--150 yields two tokens and is dropped
            // here, as is any string with more than three parts.
            if (countExit != 3) {
            	break;
            }
            
            if (TextUtils.isEmpty(itemsExit[0])
            		|| TextUtils.isEmpty(itemsExit[1])
            		|| TextUtils.isEmpty(itemsExit[2])) {
            	break;
            }
            if (service.appInfo != null) {
				JSONObject json = new JSONObject();
				Config.putJsonDataSafed(json, "app_id", service.appInfo.getAppId());
				Config.putJsonDataSafed(json, "app_channel", service.appInfo.getAppChannel());
				Config.putJsonDataSafed(json, "app_version", service.appInfo.getAppVersion());
				Config.putJsonDataSafed(json, "province", service.appInfo.getProvince());
				String appinfo = json.toString();
				reqData = new HashMap<String, String>();
				reqData.put("appinfo", appinfo != null ? appinfo : "");
				reqData.put("uid", ValriZaService.getUid(service));
				reqData.put("entertime", itemsExit[0]);
				reqData.put("exittime", itemsExit[1]);
				reqData.put("interval", itemsExit[2]);
				service.httpUtil.POST(service.appContext,
						103, reqData,
						new ExitLogListener(this));
			}
        	break;
        	
        default:
            break;
        }
    }
}
