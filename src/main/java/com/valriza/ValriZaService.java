/*
 * Runs as an Android background service that keeps per-app rows in the app_info table, syncs app
 * info to a server, and relays events to bound client apps. onCreate builds the shared helpers
 * (config, database, HTTP, telephony) and the static handler on the shared work thread. Other
 * classes then drive the work by posting numbered messages and by calling the static wrappers,
 * which take the service as their first argument. A one-shot alarm, re-armed by
 * scheduleSwitchAlarm, fires ACTION_SET_SWITCH_INTERVAL after an interval read from app_info.
 * onDestroy starts the service again when it is not listed as running.
 */
package com.valriza;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import com.valriza.db.PayDatabase;
import com.valriza.util.FileUtils;
import com.valriza.util.NetworkClock;
import com.valriza.util.http.ApiHttpUtil;
import com.valriza.util.http.HttpUtil;
import com.valriza.util.http.IHttpRequest;
import com.valriza.util.http.LoopjHttpRequest;
import com.valriza.util.http.OkHttpRequest;
import com.valriza.xml.ConfigXmlParser;
import com.valriza.xml.SdkVerXmlParser;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ValriZaService extends Service {

	private ConnectionStateHolder networkMonitor;
	PowerManager.WakeLock wakeLock;
	private ConfigXmlParser configParser;
	/**
	 * Started once in the static initializer and shared by every instance; its looper backs the
	 * handler built in onCreate.
	 */
	private final static HandlerThread WORK_THREAD = new HandlerThread("work_thread", Process.THREAD_PRIORITY_BACKGROUND);

	/**
	 * Read from the config in onCreate; it turns on extra logging and lets the config override the
	 * switch interval.
	 */
	boolean testMode;
	boolean serviceCreated;

	private ConnectivityManager connectivityManager;
	private AlarmManager alarmManager;
	private ActivityManager activityManager;
	TelephonyUtility telephony;
	private ValriZaServiceStub binder;
	PayDatabase dbHelper;
	HttpUtil httpUtil;
	private PendingIntent alarmIntent;
	private SwitchIntervalReceiver intervalReceiver;
	Context appContext;
	SdkVerXmlParser sdkVerParser;

	/**
	 * This is a list of callbacks that have been registered with the service.
	 */
	final RemoteCallbackList<ICallback> callbacks = new RemoteCallbackList<ICallback>();
	/**
	 * Maps each registered callback to its app, so the dispatch methods can compare that app's
	 * package with the foreground package.
	 */
	final Map<ICallback, IAppInfo> appInfoByCallback = new HashMap<ICallback, IAppInfo>();

	IAppInfo appInfo;
	boolean pending;
	/**
	 * Drives the back-off in schedulePostLogRetry; 0 means the first attempt.
	 */
	int retryCount;

	/**
	 * Static and null until the first onCreate; sendDelayedMessage drops messages while it is
	 * null, and the latest created service owns it.
	 */
	static Handler handler;

	static {
		WORK_THREAD.start();
	}

	/**
	 * Package-level wrapper so other classes can reach the private lookup.
	 */
	static int querySdkType(ValriZaService service, JSONObject appJsonData) {
		return service.getSdkTypeDb(appJsonData);
	}

	/**
	 * Matches on all four of app_id, app_channel, app_version and province. Returns -1 when no row
	 * matches or any step throws.
	 */
	private int getSdkTypeDb(JSONObject appJsonData) {

		int sdkType = -1;
		Cursor cursor = null;
		try {
			String appId = Config.getJsonDataSafed(appJsonData, "app_id");
			String appChannel = Config.getJsonDataSafed(appJsonData, "app_channel");
			String appVer = Config.getJsonDataSafed(appJsonData, "app_version");
			String simProvince = Config.getJsonDataSafed(appJsonData, "province");

			cursor = dbHelper.query("app_info", "app_id=? AND app_channel=? AND app_version=? AND province=?",
					new String[] { appId, appChannel, appVer, simProvince });
			if (cursor.moveToFirst() && cursor.getCount() > 0) {
				String storedType = cursor.getString(cursor.getColumnIndex("sdk_type"));
				// The stored column is passed through PayDatabase.getDatabaseFile before being
				// parsed as an integer; a non-numeric result lands in the catch and leaves -1.
				sdkType = Integer.valueOf(PayDatabase.getDatabaseFile(storedType));
			}
		} catch (Exception e) {
			LogTag.verbose("[PayService] getSdkTypeDb error: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return sdkType;
	}

	static void sendMessage(int what) {
		sendDelayedMessage(what, 0, null, 0L);
	}

	private void scheduleSwitchAlarm(Context context) {
		// The PendingIntent is created once and reused, so cancel below always targets the alarm
		// set earlier.
		if (alarmIntent == null) {
			Intent intent = new Intent("ACTION_SET_SWITCH_INTERVAL");
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		}

		// Cancelling first keeps at most one pending alarm.
		alarmManager.cancel(alarmIntent);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The interval is in milliseconds and is added as seconds; the default 7200000 ms
		// schedules the broadcast 7200 s from now.
		calendar.add(Calendar.SECOND, (int) (getSwitchInterval() / 1000));
		this.alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
	}

	static void rescheduleSwitchAlarm(ValriZaService service, Context context) {
		service.scheduleSwitchAlarm(context);
	}

	/**
	 * Sends app_id, channel, version and province as JSON together with uid and the SIM operator
	 * as request 100.
	 */
	static void postAppInfo(ValriZaService service, IAppInfo info, AtomicInteger pendingPosts) {
		JSONObject appJson = new JSONObject();
		Config.putJsonDataSafed(appJson, "app_id", info.getAppId());
		Config.putJsonDataSafed(appJson, "app_channel", info.getAppChannel());
		Config.putJsonDataSafed(appJson, "app_version", info.getAppVersion());
		Config.putJsonDataSafed(appJson, "province", info.getProvince());
		String appJsonText = appJson.toString();
		// Counted before the POST is sent, so pendingPosts holds the number of posts not yet
		// answered.
		pendingPosts.incrementAndGet();

		Map<String, String> params = new HashMap<String, String>();
		params.put("appinfo", appJsonText == null ? "" : appJsonText);
		params.put("uid", GUID.generateUid(service, null));
		params.put("mccmnc", service.telephony.getTelephonyInfo().getSimOperator());
		service.httpUtil.POST(service.appContext, 100, params, new SyncSdkInfoCallback(service, pendingPosts));
	}

	static void postNext(ValriZaService service, AtomicInteger pendingPosts) {
		LogTag.debug("postNext[atomic = %d]", pendingPosts.get());
		// Only the call that brings the counter to zero acts: with two posts, the first call
		// leaves 1 and does nothing, and the second reaches 0.
		if (pendingPosts.decrementAndGet() == 0) {
			// Dropping a queued message 4 first means only one stays pending, sent 10 s after the
			// last post completes.
			if (handler != null && handler.hasMessages(4)) {
				handler.removeMessages(4);
			}
			sendDelayedMessage(4, 0, null, 10000L);
			// Message 14 is sent only when Config.versionCompare returns -1 for the stored SDK
			// version against "2.1.4".
			if (service.sdkVerParser != null
					&& Config.versionCompare(service.sdkVerParser.getVersion(), "2.1.4") == -1) {
				sendDelayedMessage(14, 0, service.appInfo, 0L);
			}
		}
	}

	// removes the stored info and log folder of an app that is no longer installed
	static boolean deleteUninstalledAppInfo(ValriZaService service, IAppInfo info) {
		boolean deleted = true;
		// The && short-circuits: the row is deleted only when the package lookup finds nothing,
		// and the log folder goes only when at least one row was removed.
		if (new ApplicationLookup(service, service.appContext).findApplication(info.getPackage()) == null
				&& service.dbHelper.delete("app_info", "package_name=?", new String[] { info.getPackage() }) > 0) {
			FileUtils.delete(FileUtils.getSubDir(service.appContext, "log/" + info.getPackage() + File.separator));
			if (service.testMode) {
				LogTag.debug("[PayService] Delete AppInfo success.");
			}
		} else {
			deleted = false;
		}
		return deleted;
	}

	/**
	 * Matches on app_id and package_name only; a null appInfo or a query error yields false.
	 */
	private boolean isAppInfoExisted(IAppInfo appInfo) {

		boolean existed = false;
		if (appInfo != null) {
			Cursor cursor = null;
			try {
				cursor = dbHelper.query("app_info", "app_id=? AND package_name=?",
						new String[] { appInfo.getAppId(), appInfo.getPackage() });
				if (cursor.getCount() > 0) {
					existed = true;
				}
			} catch (Exception e) {
				LogTag.verbose("[PayService] isAppInfoExisted error: " + e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return existed;
	}

	private boolean isTopActivity(String packageName) {
		String ret = null;
		if (activityManager == null) {
			ret = null;
		} else {
			// Only the most recent task is inspected; the result is false when the activity
			// manager is missing.
			List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
			ret = list.get(0).topActivity.getPackageName();
		}
		
		return (!TextUtils.isEmpty(ret) && ret.equals(packageName));
	}

	static void schedulePostLog() {
		sendDelayedMessage(11, 0, null, 3000L);
	}

	/**
	 * obtainMessage places data in obj and arg1 in arg1, and the delay is in milliseconds.
	 */
	static void sendDelayedMessage(int what, int arg1, Object data, long delay) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, 0, data);
			handler.sendMessageDelayed(msg, delay);
		}
	}

	final void ensureServiceRunning(Context context) {
		boolean running = false;

		// Scans every running service for this class name; only when it is absent is the service
		// started through an explicit component intent.
		for (ActivityManager.RunningServiceInfo serviceInfo : activityManager
				.getRunningServices(Integer.MAX_VALUE)) {
			String className = serviceInfo.service.getClassName();

			if (ValriZaService.class.getName().equals(className)) {
				running = true;
				break;
			}
		}

		if (!running) {
			try {
				Intent intent = new Intent(IValriZaService.class.getName());
				ComponentName comp = new ComponentName(this.getPackageName(), ValriZaService.class.getName());
				intent.setComponent(comp);
				context.startService(intent);
			} catch (Exception e) {
				LogTag.verbose("[PayService] startService error: " + e);
			}
		}
	}

	static boolean isValidSdkType(int sdkType) {
		// -1 is also what getSdkTypeDb returns when no row matches.
		return sdkType != -1 && sdkType != 256 && sdkType != -2;
	}

	static boolean appInfoExists(ValriZaService service, IAppInfo info) {
		return service.isAppInfoExisted(info);
	}

	/**
	 * Returns -1 for null info, otherwise the insert's row id; a value of 0 or less counts as
	 * failure.
	 */
	static long insertAppInfo(ValriZaService service, IAppInfo info) {
		long rowId;
		if (info == null) {
			rowId = -1L;
		} else {
			ContentValues values = new ContentValues();
			values.put("app_id", info.getAppId());
			values.put("package_name", info.getPackage());
			values.put("app_channel", info.getAppChannel());
			values.put("app_version", info.getAppVersion());
			values.put("province", info.getProvince());
			values.put("sdk_type", Integer.valueOf(info.getSdkType()));
			// New rows start with the same 7200000 ms default that getSwitchInterval falls back
			// to.
			values.put("switch_interval", Integer.valueOf(7200000));
			rowId = service.dbHelper.insert("app_info", values);
			if (rowId > 0L) {
				if (service.testMode) {
					LogTag.debug("[PayService] Insert AppInfo success.");
				}
			} else if (service.testMode) {
				LogTag.debug("[PayService] Insert AppInfo fail.");
			}
		}
		return rowId;
	}

	static JSONObject collectDeviceInfo() {
		JSONObject jsonObject = new JSONObject();
		// Reads every declared field of Build statically through get(null), keyed by field name.
		Field[] fields = Build.class.getDeclaredFields();

		for (Field field : fields) {
			try {
				field.setAccessible(true);
				Object value = field.get(null);
				// A field whose value is null throws on toString; it is logged and left out while
				// the loop continues.
				Config.putJsonDataSafed(jsonObject, field.getName(), value.toString());
			} catch (Exception e) {
				LogTag.verbose("[PayService] collectDeviceInfo error: " + e);
			}
		}
		
		return jsonObject;
	}

	final void releaseWakeLock() {
		// The lock is set to null after release, so the next acquireWakeLock creates a new one.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Keyed by app_id and package_name; switch_interval is never changed here. Returns -1 for null
	 * info.
	 */
	static int updateAppInfo(ValriZaService service, IAppInfo info) {
		int rows;
		if (info == null) {
			rows = -1;
		} else {
			ContentValues values = new ContentValues();
			values.put("app_channel", info.getAppChannel());
			values.put("app_version", info.getAppVersion());
			values.put("province", info.getProvince());
			values.put("sdk_type", Integer.valueOf(info.getSdkType()));
			rows = service.dbHelper.update("app_info", values, "app_id=? AND package_name=?",
					new String[] { info.getAppId(), info.getPackage() });
			if (rows > 0 && service.testMode) {
				LogTag.debug("[PayService] Update AppInfo success.");
			}
		}
		return rows;
	}

	// only the callback whose app is in the foreground is notified
	static void dispatchInitPaymentSdk(ValriZaService service) {
		// Walks from the last registered callback downward and stops at the first whose app is in
		// the foreground. A callback with no entry in appInfoByCallback throws, is logged, and the
		// loop moves on.
		int i = service.callbacks.beginBroadcast();
		while (i > 0) {
			i--;
			try {
				ICallback callback = service.callbacks.getBroadcastItem(i);
				String packageName = service.appInfoByCallback.get(callback).getPackage();
				if (service.isTopActivity(packageName)) {
					callback.onInitPaymentSdk();
					break;
				}
			} catch (Exception e) {
				LogTag.verbose("[PayService] dispatchInitPaymentSdk error: " + e);
			}
		}
		// finishBroadcast must follow beginBroadcast even after the break.
		service.callbacks.finishBroadcast();
	}

	static void dispatchPostAuth(ValriZaService service) {
		// Same foreground-only, first-match walk as dispatchInitPaymentSdk, but calls onPostAuth.
		int i = service.callbacks.beginBroadcast();
		while (i > 0) {
			i--;
			try {
				ICallback callback = service.callbacks.getBroadcastItem(i);
				String packageName = service.appInfoByCallback.get(callback).getPackage();
				if (service.isTopActivity(packageName)) {
					callback.onPostAuth();
					break;
				}
			} catch (Exception e) {
				LogTag.verbose("[PayService] dispatchPostAuth error: " + e);
			}
		}
		service.callbacks.finishBroadcast();
	}

	final boolean isNetworkAvailable() {
		boolean ret = true;

		// The monitor's state wins when present; otherwise only mobile or Wi-Fi networks count as
		// available.
		if (networkMonitor != null) {
			ret = networkMonitor.getState() == ConnectionState.CONNECTED;
		} else {
			try {
				NetworkInfo activeNetwork = connectivityManager
						.getActiveNetworkInfo();

				if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					ret = true;
				} else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					ret = true;
				} else {
					ret = false;
				}
			} catch (Exception e) {
				ret = false;
			}
		}
		return ret;
	}

	private long getSwitchInterval() {
		int interval = 7200 * 1000;// default interval is 7200 seconds
		Cursor cursor = null;
		try {
			// With a current app the row must match all five fields; without one, the first row of
			// the whole table is used.
			if (appInfo != null) {
				cursor = dbHelper.query(
						"app_info",
						"app_id=? AND package_name=? AND province=? AND app_channel=? AND app_version=?",
						new String[] { appInfo.getAppId(),
								appInfo.getPackage(), appInfo.getProvince(),
								appInfo.getAppChannel(),
								appInfo.getAppVersion(), });
			} else {
				cursor = dbHelper
						.query("app_info", null, null);
			}
			if (cursor.moveToFirst() && cursor.getCount() > 0) {
				try {
					String switchInterval = cursor
							.getString(cursor
									.getColumnIndex("switch_interval"));
					// A non-numeric stored value keeps the 7200 s default.
					interval = Integer.valueOf(PayDatabase
							.getDatabaseFile(switchInterval)).intValue();
				} catch (NumberFormatException nfe) {
				}
			}
		} catch (Exception e) {
			LogTag.warn("[PayService] getSwitchInterval error: ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// In test mode the config value in seconds overrides the stored one: "60" gives 60000 ms.
		// A parse failure keeps the earlier value.
		if (testMode) {
			try {
				String strInterval = configParser.getSwitchInterval();
				interval = Integer.parseInt(strInterval) * 1000;
			} catch (Exception nfe) {
			}
		}
		LogTag.debug("[PayService] next switch interval is " + (interval / 1000.0) + "s");

		return interval;
	}

	static void dispatchPostFirstActive(ValriZaService service) {
		// Same foreground-only, first-match walk as dispatchInitPaymentSdk, but calls
		// onPostFirstActive.
		int i = service.callbacks.beginBroadcast();
		while (i > 0) {
			i--;
			try {
				ICallback callback = service.callbacks.getBroadcastItem(i);
				String packageName = service.appInfoByCallback.get(callback).getPackage();
				if (service.isTopActivity(packageName)) {
					callback.onPostFirstActive();
					break;
				}
			} catch (Exception e) {
				LogTag.verbose("[PayService] dispatchPostFirstActive error: " + e);
			}
		}
		service.callbacks.finishBroadcast();
	}

	static String getUid(ValriZaService service) {
		return GUID.generateUid(service, null);
	}

	// retries wait (2^n - 1) minutes and stop after the third one
	static void schedulePostLogRetry(ValriZaService service) {
		// The first attempt waits 1 s. Later waits are 1, 3 and 7 minutes for retryCount 1, 2 and
		// 3, and nothing is sent beyond 3. If message 11 is already queued, no new one is added.
		long delay = 1000L;
		if (!handler.hasMessages(11)) {
			if (service.retryCount != 0) {
				if (service.retryCount > 3) {
					return;
				}
				delay = (long) (Math.pow(2.0, service.retryCount) - 1.0) * 60L * 1000L;
				if (service.testMode) {
					LogTag.verbose("[PayService] post log retry: %d, wait: %ds", service.retryCount, delay / 1000L);
				}
			}
			sendDelayedMessage(11, 0, null, delay);
		}
	}

	static void acquireWakeLock(ValriZaService service) {
		// A lock is created and acquired only when none is held by the service, so repeated calls
		// do not stack acquisitions.
		if (service.wakeLock == null) {
			service.wakeLock = ((PowerManager) service.getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, service.getClass().getCanonicalName());
			if (service.wakeLock != null) {
				service.wakeLock.acquire();
			}
		}
	}

	static String getGuid(ValriZaService service) {
		return GUID.generateUid(service, null);
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (testMode) {
			LogTag.debug("[PayService] onBind(): " + intent);
		}
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogTag.info("[PayService] Service is created.");

		appContext = this;
		CrashHandler.getInstance().install(this);
		binder = new PayServiceImpl(this);
		serviceCreated = true;

		InputStream is = null;
		try {
			is = getResources().getAssets().open("test_config.xml");
			configParser = new ConfigXmlParser(this, is);
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
				}
			}
		}
		if (is == null) {
			configParser = new ConfigXmlParser(this);
		}

		try {
			// Any failure here leaves testMode false.
			testMode = Boolean.parseBoolean(configParser.getTestMode());
			if (testMode) {
				LogTag.info("[PayService] ********************** ValriZa is on TEST MODE **********************");
			}
		} catch (Exception e) {
			// use default false
		}

		dbHelper = new PayDatabase(this);
		sdkVerParser = new SdkVerXmlParser(this);
		// The handler must exist before telephony registers it and before onStartCommand posts to
		// it.
		handler = new ServiceHandler(this, WORK_THREAD.getLooper());

		NetworkClock.getInstance().start(this);

		IHttpRequest httpReq = null;
		// OkHttp is tried first and Loopj second, each caught by NoClassDefFoundError when that
		// library is absent from the build.
		try {
			httpReq = new OkHttpRequest();
		} catch (NoClassDefFoundError e) {
		}
		if (httpReq == null) {
			try {
				httpReq = new LoopjHttpRequest();
			} catch (NoClassDefFoundError e) {
			}
		}
		httpUtil = new ApiHttpUtil(appContext, httpReq);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		telephony = new TelephonyListenerRegistry(appContext);
		telephony.init();
		telephony.getTelephonyInfo().addHandler(handler);

		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_SET_SWITCH_INTERVAL");
		intervalReceiver = new SwitchIntervalReceiver(this);
		// Registers the receiver for the alarm broadcast before the first alarm is scheduled.
		this.registerReceiver(intervalReceiver, filter);

		scheduleSwitchAlarm(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (callbacks != null) {
			// Drops every registered callback before the rest of teardown.
			callbacks.kill();
		}

		if (telephony != null) {
			telephony.release();
			telephony.getTelephonyInfo().removeHandler(ValriZaService.handler);
		}

		releaseWakeLock();

		if (intervalReceiver != null) {
			this.unregisterReceiver(intervalReceiver);
		}

		// serviceCreated is set in onCreate, so a destroyed service checks whether it is still
		// running and starts itself again if not.
		if (serviceCreated)
		{
			ensureServiceRunning(appContext);
		}
		LogTag.info("[PayService] Service is destroyed.");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (testMode) {
			LogTag.debug("[PayService] onStartCommand(): intent=" + intent
					+ ", flags=" + flags + ", startId=" + startId);
		}

		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		Bundle extras = intent.getExtras();
		if (extras == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		Message msg = handler.obtainMessage();
		msg.arg1 = startId;

		msg.what = extras.getInt("command");
		msg.sendToTarget();
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (testMode) {
			LogTag.debug("[PayService] onUnbind(): " + intent);
		}
		return super.onUnbind(intent);
	}

}
