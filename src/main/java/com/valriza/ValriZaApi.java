/*
 * Runs the whole SDK session for one activity. initialize builds the subsystems and binds
 * ValriZaService; sdkReady then loads the pay SDKs and finishes init, and it is reached either
 * from the connection or at once when the bind fails. While a service is bound, the uid, network
 * time, pay type, logs and switch results go through it; without one, the api reads local files
 * and posts to the server itself through httpUtil. Plugins reach the api through the
 * CocosInterface methods and the service through serviceCallback. Lifecycle events for the stored
 * activity pause, resume and release everything, and ready, sdkType, exiting and activityState are
 * the state these paths share.
 */
package com.valriza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valriza.activitylifecyclecallbackscompat.ActivityLifecycleCallbacksCompat;
import com.valriza.bi.ILogCollector;
import com.valriza.bi.LogCollectorImpl;
import com.valriza.event.EventHandler;
import com.valriza.framework.CocosInterface;
import com.valriza.framework.CocosPlugin;
import com.valriza.framework.PluginInfo;
import com.valriza.framework.PluginManager;
import com.valriza.gui.FloatingActionButton;
import com.valriza.gui.SkinManager;
import com.valriza.payment.ModuleSwitchConfig;
import com.valriza.payment.PaymentCallback;
import com.valriza.payment.PaymentListener;
import com.valriza.payment.PaymentListener2;
import com.valriza.payment.PaymentManager;
import com.valriza.payment.PaymentProcessor;
import com.valriza.util.ChannelConfigParser;
import com.valriza.util.DownloadTask;
import com.valriza.util.FileUtils;
import com.valriza.util.NetworkClock;
import com.valriza.util.PBAESUtils;
import com.valriza.util.SmsSender;
import com.valriza.util.SmsUtil;
import com.valriza.util.http.ApiHttpUtil;
import com.valriza.util.http.HttpUtil;
import com.valriza.util.http.OkHttpRequest;
import com.valriza.xml.CCPStringXmlParser;
import com.valriza.xml.ConfigXmlParser;
import com.valriza.xml.ThemeXmlParser;
import com.valriza.xml.UidXmlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The SDK's hub: it creates and joins the plugins, the payment processor, the telephony and log
 * collectors, the bound ValriZaService and the float menu. Work goes to the main thread or to the
 * api's own message thread (postMessage).
 */
public final class ValriZaApi implements CocosInterface, ActivityLifecycleCallbacksCompat {

	/**
	 * The activityState values, set by onActivityResumed, onActivityPaused, onActivityDestroyed
	 * and endActivity.
	 */
	static final int STATE_RESUMED = 1;
	static final int STATE_PAUSED = 2;
	static final int STATE_ENDED = 3;

	/**
	 * The activity passed to initialize. Lifecycle callbacks act only for this activity, and the
	 * dialogs, preferences and float button all use it.
	 */
	Activity context;
	/**
	 * The float menu labels, cleared and refilled with two entries on sdkReady's first pass.
	 */
	final List menuItems = new ArrayList();
	TelephonyUtility telephonyUtility;
	/**
	 * getOperator reads this from telephony only while it is null, so a null result from telephony
	 * is asked for again on the next call.
	 */
	String operator;
	UidChangeListener uidListener;
	ValriZaListener payListener;
	ValriZaCallback payCallback;
	long lastSyncTime;
	/**
	 * Set in initialize; endActivity reports it together with the exit time and their difference.
	 */
	long initTime;
	/**
	 * Every service-first method falls back to local work when this is null or when the call on it
	 * throws.
	 */
	IValriZaService payService;
	boolean serviceBound;
	ConfigXmlParser configParser;
	IAppInfo appInfo;
	ILogCollector logCollector;
	int activityState;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Runs on valriza_msg_thread and is null until initialize creates it, so a post with
	 * mainThread false before that throws NullPointerException.
	 */
	private ValriZaHandler handler;
	private IdleTaskQueue idleQueue;
	private PluginManager pluginManager;
	private PaymentProcessor paymentManager;
	private SmsUtil smsUtil;
	private HttpUtil httpUtil;
	/**
	 * Kept so that onActivityDestroyed can unbind the same connection.
	 */
	private PayServiceConnection connection;
	private FloatingActionButton floatButton;
	/** The pay-SDK type in use since the last switch, -1 before the SDK is ready. */
	private int sdkType = -1;
	/**
	 * False until sdkReady's first pass. It guards the one-time end of init and gates the state
	 * check on resume.
	 */
	private boolean ready;
	/** Set while a plugin runs its exit, whose default comes back here. */
	private boolean exiting;

	/**
	 * The service calls back into the api when it has synced the SDK info or wants the auth and
	 * first-active logs.
	 */
	private final ICallback serviceCallback = new CallbackStub() {
		// The switch is queued on the api's message thread rather than run inside the binder call,
		// so doSdkSwitch's service query and preferences write run in order with the api's other
		// messages.
		public void onInitPaymentSdk() {
			postMessage(new Runnable() {
				public void run() {
					doSdkSwitch(context);
				}
			}, false, 0L);
		}

		public void onPostAuth() {
			// The log body is read at the moment of the callback. When there is no service, type 7
			// is saved under the name activeuser if the post fails.
			postLogFile(7, logCollector.getBody().toString());
		}

		public void onPostFirstActive() {
			// Type 9 maps to the saved name firstactive when postLogFile has no service.
			postLogFile(9, logCollector.getBody().toString());
		}
	};

	/**
	 * Order: callbacks and test config, init start notice, message thread, telephony, SMS, HTTP,
	 * item mapping, plugins, payment processor and skin, log collector, app info, events and crash
	 * handler, uid (message 0), then the service binding, whose connection makes the SDK ready.
	 */
	@Override
	public void initialize(Context ctx, ValriZaListener listener) {
		// The cast means initialize needs an Activity; any other Context throws
		// ClassCastException.
		context = (Activity) ctx;
		payListener = listener;
		initTime = System.currentTimeMillis();
		ready = false;
		try {
			// Any failure opening or parsing the asset falls back to the parser built without a
			// stream, so initialization goes on.
			configParser = new ConfigXmlParser(context, context.getAssets().open(ConfigXmlParser.FILENAME));
		} catch (Exception e) {
			configParser = new ConfigXmlParser(context);
		}
		if (inTestMode()) {
			LogTag.info("********************** ValriZa is on TEST MODE **********************");
		}
		// Posted through mainHandler, which already exists; the message thread's handler is only
		// created below.
		postMessage(new InitStartNotifier(this), true, 0L);

		HandlerThread thread = new HandlerThread("valriza_msg_thread");
		thread.start();
		handler = new ValriZaHandler(this, thread.getLooper());
		idleQueue = new IdleTaskQueue();

		telephonyUtility = new TelephonyListenerRegistry(context);
		telephonyUtility.init();
		// A SIM state change sends message 0, which refreshes the operator and the uid.
		telephonyUtility.getTelephonyInfo().addHandler(handler);
		smsUtil = new SmsUtil(context);
		httpUtil = new ApiHttpUtil(context, new OkHttpRequest());

		ItemMapping.parse(context);
		pluginManager = new PluginManager(this);
		pluginManager.loadPlugins();
		paymentManager = new PaymentProcessor(this);
		SkinManager.getInstance().reloadSkin(this);
		logCollector = new LogCollectorImpl(this);
		// Must come after the log collector and plugin loading, because applyAppInfo reads the BI
		// info through logCollector and picks the default SDK from the loaded plugins and the SIM
		// operator.
		applyAppInfo(null);
		EventHandler.getInstance().initialize(this);
		CrashHandler.getInstance().attachInterface(this);

		// Created before message 0 is sent, because getUid hands it to GUID.generateUid when no
		// uid is stored.
		uidListener = new UidChangeListener(this);
		handler.sendEmptyMessage(0);

		connection = new PayServiceConnection(this);
		// When bindService returns false, no connection will arrive. sdkReady then runs at once,
		// and every service-first method takes its local path.
		if (!context.bindService(new Intent(context, ValriZaService.class), connection,
				Context.BIND_AUTO_CREATE)) {
			LogTag.warn("ValriZaService can not be bound.");
			sdkReady();
		}
	}

	@Override
	public void initialize(Context ctx, ValriZaCallback callback) {
		payCallback = callback;
		// The cast picks the listener overload. payCallback survives because that overload never
		// resets it.
		initialize(ctx, (ValriZaListener) null);
	}

	/**
	 * Registers the api's callback and app info with the bound service, which stores the app and
	 * syncs its SDK info.
	 */
	final void registerCallback() {
		// Errors are only logged, and the api carries on without being registered.
		try {
			if (payService != null) {
				payService.registerCallback(serviceCallback, appInfo);
			}
		} catch (Exception e) {
			LogTag.verbose("registerCallback error: " + e);
		}
	}

	/**
	 * Fills the app info from the BI info (a new one for null) and keeps it as the api's.
	 */
	final void applyAppInfo(IAppInfo info) {
		// A null argument gets a fresh object. A given one is filled in place and becomes the
		// api's, so the caller and the api share it.
		if (info == null) {
			info = new IAppInfo();
		}
		info.setAppId(logCollector.getBiInfoProxy().gameInfo().getAppID());
		info.setAppName(logCollector.getBiInfoProxy().gameInfo().getAppName());
		info.setAppVersion(logCollector.getBiInfoProxy().gameInfo().getAppVer());
		info.setAppChannel(logCollector.getBiInfoProxy().gameInfo().getAppChannel());
		info.setProvince(logCollector.getBiInfoProxy().simInfo().getProvinceCode());
		info.setPackageName(context.getPackageName());
		// Uses the default type (the SIM operator's plugin, else the online one), not the type the
		// service holds.
		info.setSdkType(getDefaultPaymentSdk());
		appInfo = info;
	}

	/**
	 * Asks the service to sync the SDK info of every app it holds with the server.
	 */
	final void doSdkSync(Context ctx) {
		// Command 101 goes through startService, which works whether or not the api is bound.
		ctx.startService(new Intent(ctx, ValriZaService.class).putExtra("command", 101));
	}

	/**
	 * Takes the pay-SDK type the service now holds. The type switched away from is kept with the
	 * province (getSavedSdkType); the service has already reported the switch.
	 */
	final void doSdkSwitch(Context ctx) {
		// getPaymentSdkType checks test mode and reporting first, so in those builds this gives
		// the configured type rather than the service's.
		int type = getPaymentSdkType();
		// Only a real switch is saved. For example, sdkType 3 followed by a new type 5 stores
		// sdkType=3 with the province. The first call (sdkType still -1) or an unchanged type
		// stores nothing.
		if (sdkType != -1 && type != sdkType) {
			Map map = new HashMap();
			map.put("sdkType", String.valueOf(sdkType));
			map.put("province", appInfo.getProvince());
			saveSharedPreferences("valriza_sdk_type", map);
		}
		sdkType = type;
		// sdkReady reloads the pay SDKs on every call and finishes init only on the first.
		sdkReady();
	}

	/**
	 * Loads the pay SDKs. The first time after initialize it also ends the init: the menu, the
	 * init callbacks, the event and theme requests and the float window.
	 */
	final void sdkReady() {
		// Queued on every call, before the ready check, so each switch reloads the pay SDKs on the
		// message thread.
		postMessage(new PaymentSdkUpdater(this), false, 0L);
		if (ready) {
			return;
		}
		ready = true;
		// Read again here because a failed bind reaches sdkReady without doSdkSwitch; the type
		// then comes from the test config, the reporting plugin or the default.
		sdkType = getPaymentSdkType();
		menuItems.clear();
		menuItems.add("更多游戏");
		menuItems.add("关于");
		// Runs on the calling thread, unlike the finish notice that is posted to the main thread
		// just after.
		new ValriZaInitListener(this).onInitComplete(pluginManager.isInitialized());
		postMessage(new InitFinishNotifier(this), true, 0L);
		// The state check also runs after each resume once ready is true.
		postMessage(new StateCheckTask(this), true, 0L);

		EventHandler.getInstance().requestEvents(Collections.singletonList("0001"), paymentManager);
		Map params = new HashMap();
		params.put("appinfo", appInfoJson());
		params.put("uid", getUid());
		params.put("mccmnc", getOperator());
		// The cache path is worked out before the request so that the response listener has the
		// file to check and overwrite.
		File theme = FileUtils.getOrCreateFile(FileUtils.getSubDir(context,
				"layout/" + context.getPackageName() + File.separator), "customtheme.co", false);
		// Request type 12 carries the app info JSON, the uid and the operator code.
		httpUtil.POST(context, 12, params, new CustomThemeResponseListener(this, theme));
	}

	/**
	 * Keeps the theme's MD5 (encrypted with key 1) and downloads the theme unless the cached file
	 * already has that MD5; the skin reloads when the download completes.
	 */
	final void applyCustomTheme(JSONObject json, File cacheFile) {
		String url = Config.getJsonDataSafed(json, "url");
		String md5 = Config.getJsonDataSafed(json, "md5");
		// Both url and md5 are needed; if either is missing, nothing is stored or downloaded.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
			return;
		}
		Map map = new HashMap();
		// Lowercased before encryption, so the stored value does not depend on the case the server
		// used.
		map.put(ThemeXmlParser.TAG_MD5, PBAESUtils.encrypt(1, md5.toLowerCase()));
		new ThemeXmlParser(context).createXml(map);
		// The new MD5 is written before this check, so the cached file is compared against the
		// value just received.
		if (!Config.checkMd5(context, cacheFile)) {
			new DownloadTask(url, cacheFile, new SkinReloadListener(this)).start();
		}
	}

	/**
	 * The price is in fen: an item dearer than Config.PAYMENT_SUM yuan readies the online SDK.
	 */
	final void updateByPrice(String price) {
		try {
			// For example, with a PAYMENT_SUM of 10 the limit is 1000 fen, and a price of "1500"
			// exceeds it, so the online plugin loads. A price that is not a number is only logged.
			if (Double.parseDouble(price) > Config.PAYMENT_SUM * 100) {
				loadSdk(getDefaultPaymentSdk(Config.OPERATOR_ONLINE));
			}
		} catch (Exception e) {
			LogTag.verbose("updateByPrice error: " + e);
		}
	}

	final void loadSdk(int type) {
		if (inTestMode()) {
			LogTag.debug("loadSdk[%d]", type);
		}
		pluginManager.initializePlugin(type);
	}

	/**
	 * The type last switched away from, when it was saved for the SIM's current province; else -1.
	 */
	final int getSavedSdkType() {
		try {
			// If the province is null, equals throws and the result falls to -1. A missing
			// preference makes equals false, and a saved type that is not a number also gives -1.
			if (appInfo.getProvince().equals(getSharedPreferences("valriza_sdk_type", "province"))) {
				return Integer.parseInt(getSharedPreferences("valriza_sdk_type", "sdkType"));
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Adds the float button (view id 1000) to the api's activity once.
	 */
	final void showFloatWindow() {
		// A new button is made when none exists or the old one belongs to another activity, so a
		// later initialize with a new activity adds it again there.
		if (floatButton == null || floatButton.getContext() != context) {
			floatButton = new FloatingActionButton(context);
			floatButton.setId(1000);
			floatButton.setOnClickListener(new ButtonClickListener(this));
			context.addContentView(floatButton, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.CENTER_VERTICAL));
		}
	}

	final void showMenuDialog(Context ctx, List items) {
		// Every item must be a CharSequence or the array store throws. The labels go to the click
		// listener so it can tell which one was picked.
		CharSequence[] labels = (CharSequence[]) items.toArray(new CharSequence[items.size()]);
		new AlertDialog.Builder(ctx).setItems(labels, new MenuClickListener(this, labels)).show();
	}

	/**
	 * With a service the pay type goes through its message 102; without one it is posted here and
	 * kept on disk when that fails.
	 */
	final void postPayType(String result) {
		try {
			if (payService != null) {
				// Sent as message 102 with no delay. A service call that throws falls through to
				// the direct post below.
				payService.sendMessage(102, result, 0L);
				return;
			}
		} catch (Exception e) {
			LogTag.verbose("postPayType error: " + e);
		}
		String info = appInfoJson();
		Map params = new HashMap();
		params.put("appinfo", info);
		params.put("result", result);
		params.put("updatetime", String.valueOf(NetworkClock.getInstance().getCurrentTime()));
		params.put("uid", getUid());
		httpUtil.POST(context, 101, params,
				new PayTypePostListener(this, info, result, "paytype-" + System.currentTimeMillis()));
	}

	/**
	 * Only the id, channel, version and province go to the server. appInfo must already be set,
	 * which initialize does through applyAppInfo.
	 */
	private String appInfoJson() {
		JSONObject json = new JSONObject();
		Config.putJsonDataSafed(json, "app_id", appInfo.getAppId());
		Config.putJsonDataSafed(json, "app_channel", appInfo.getAppChannel());
		Config.putJsonDataSafed(json, "app_version", appInfo.getAppVersion());
		Config.putJsonDataSafed(json, "province", appInfo.getProvince());
		return json.toString();
	}

	private CocosPlugin getReportPlugin() {
		// null for a build that does not report, or when getPlugin has nothing for the report
		// type.
		return isReporting() ? pluginManager.getPlugin(getReportSdkType()) : null;
	}

	/* CocosInterface */

	@Override
	public Activity getActivity() {
		return context;
	}

	@Override
	public HttpUtil getHttpUtil() {
		return httpUtil;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Messages no plugin answers end here; the api has none of its own.
	 */
	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public void postIdle(Runnable runnable) {
		idleQueue.add(new IdleTask(idleQueue, runnable));
	}

	@Override
	public void postMessage(String id, Object data) {
		pluginManager.postMessage(id, data);
	}

	/**
	 * true runs the task on the main thread, false on the api's message thread.
	 */
	@Override
	public void postMessage(Runnable runnable, boolean mainThread, long delay) {
		(mainThread ? mainHandler : handler).postDelayed(runnable, delay);
	}

	/**
	 * Removes only pending posts of this same Runnable object from the chosen queue; a task that
	 * is already running is not stopped.
	 */
	@Override
	public void removeMessage(Runnable runnable, boolean mainThread) {
		(mainThread ? mainHandler : handler).removeCallbacks(runnable);
	}

	@Override
	public boolean exec(int type, String service, Object callbackId, JSONObject args) throws Exception {
		return pluginManager.execute(type, service, callbackId, args);
	}

	/* IPayment */

	@Override
	public boolean inTestMode() {
		// Any value other than "true" (case ignored), including null, means not in test mode.
		return configParser != null && Boolean.parseBoolean(configParser.getTestMode());
	}

	@Override
	public boolean inServiceState() {
		// Asks the service first. With no service, or if the call throws, the local telephony info
		// answers.
		try {
			if (payService != null) {
				return payService.inServiceState();
			}
		} catch (Exception e) {
		}
		return telephonyUtility.getTelephonyInfo().isInService();
	}

	@Override
	public IAppInfo getAppInfo() {
		return appInfo;
	}

	@Override
	public SmsSender getSmsUtil() {
		return smsUtil;
	}

	@Override
	public ILogCollector getLogCollector() {
		return logCollector;
	}

	@Override
	public String getVersion() {
		return Config.SDK_VERSION;
	}

	/**
	 * In test mode pay_type of test_config.xml wins. A reporting build pays with its report SDK.
	 * Otherwise the type the service holds for this app, else the SIM operator's default.
	 */
	@Override
	public int getPaymentSdkType() {
		try {
			// Outside test mode parseInt gets null and throws, and the catch moves on to the next
			// source. A pay_type that is not a number does the same.
			return Integer.parseInt(inTestMode() ? configParser.getPayType() : null);
		} catch (Exception e) {
		}
		if (isReporting()) {
			return getReportSdkType();
		}
		int type = -1;
		try {
			if (payService != null) {
				type = payService.getPaymentSdkType(appInfo);
			}
		} catch (Exception e) {
			LogTag.verbose("getPaymentSdkType error: " + e);
		}
		// For example, a service answer of -1 or a failing call falls back to the SIM operator's
		// plugin, or else the online one.
		return type == -1 ? getDefaultPaymentSdk() : type;
	}

	@Override
	public void doPayment(Context ctx, String itemCode, int type, String cpParam, PaymentListener listener) {
		// ctx is not passed on; the processor is given this api instead.
		paymentManager.pay(this, itemCode, type, cpParam, listener);
	}

	@Override
	public void doPayment(Context ctx, String itemCode, int type, String cpParam, PaymentListener2 listener) {
		paymentManager.pay(this, itemCode, type, cpParam, listener);
	}

	@Override
	public void doPayment(Context ctx, String itemCode, String cpParam, PaymentCallback callback) {
		paymentManager.pay(this, itemCode, cpParam, callback);
	}

	@Override
	public String getChannelId(Context ctx) {
		return ItemMapping.getChannelID();
	}

	/**
	 * The info map (code, name, price, number) of every item in ItemMapper.xml.
	 */
	@Override
	public List getItemList() {
		List list = new ArrayList();
		// One failing item stops the loop, and the items read before it are kept.
		try {
			NodeList items = ItemMapping.getXMLItemObjects();
			for (int i = 0; i < items.getLength(); i++) {
				list.add(ItemMapping.getPaySdkItemInfo(
						ItemMapping.getElementAttribute((Element) items.item(i), "itemCode")));
			}
		} catch (Exception e) {
			LogTag.verbose("getItemList error: " + e);
		}
		return list;
	}

	@Override
	public boolean getItemSwitch(Context ctx) {
		return ModuleSwitchConfig.getInstance().isModuleOn(this, "item");
	}

	@Override
	public boolean isSupportPayType(int type) {
		return pluginManager.getPluginEntry(type) != null;
	}

	/**
	 * With a service the result goes through its message 9; without one it is posted here.
	 */
	@Override
	public void postSdkSwitchResult(String result) {
		try {
			if (payService != null) {
				payService.postSdkSwitch(result);
				return;
			}
		} catch (Exception e) {
			LogTag.verbose("postSdkSwitchResult error: " + e);
		}
		Map params = new HashMap();
		params.put("sr", result);
		params.put("uid", getUid());
		httpUtil.POST(context, 4, params, new NoOpResponseListener(this));
	}

	/**
	 * With a service the log goes through its message 10. Without one it is encrypted (key 2)
	 * and posted here, and kept on disk under the service's file names when that fails.
	 */
	@Override
	public void postLogFile(int type, String log) {
		try {
			if (payService != null) {
				payService.postLog(type, log);
				return;
			}
		} catch (Exception e) {
			LogTag.verbose("postLogFile error: " + e);
		}
		String data = PBAESUtils.encrypt(2, log);
		Map params = new HashMap();
		// Type 5 sends the data under the key log; every other type sends it under deviceinfo.
		params.put(type == 5 ? "log" : "deviceinfo", data);
		// Type 5 names each saved file by the time, so earlier files stay. Types 9 and 7 and any
		// other type each share one fixed name; for example, type 3 gets uid.
		String name = type == 5 ? System.currentTimeMillis() + "_log"
				: type == 9 ? "firstactive" : type == 7 ? "activeuser" : "uid";
		httpUtil.POST(context, type, params, new LogSaveResponseListener(this, data, name));
	}

	@Override
	public void showTips() {
		Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public long getNetworkTS() {
		// Uses the service's time first, else NetworkClock; errors are swallowed.
		try {
			if (payService != null) {
				return payService.getNetworkTS();
			}
		} catch (Exception e) {
		}
		return NetworkClock.getInstance().getNetworkTime();
	}

	@Override
	public String getUid() {
		try {
			if (payService != null) {
				return payService.getUid();
			}
		} catch (Exception e) {
		}
		String uid = new UidXmlParser(context).getUid();
		// When the stored uid is empty, GUID generates one and is handed uidListener.
		return TextUtils.isEmpty(uid) ? GUID.generateUid(context, uidListener) : uid;
	}

	@Override
	public String getUidGenTime() {
		try {
			if (payService != null) {
				return payService.getUidGenTime();
			}
		} catch (Exception e) {
		}
		return GUID.getUidTime(context);
	}

	/**
	 * The player has confirmed leaving: the game's callback, the exit-time log
	 * ("enter-exit-interval"), the plugins destroyed and the activity finished.
	 */
	@Override
	public void endActivity(ValriZaExitCallback callback) {
		if (callback != null) {
			// The game's callback runs before the logging and teardown, while the plugins still
			// exist.
			callback.onExit();
		}
		long now = System.currentTimeMillis();
		try {
			if (payService != null) {
				// Message 105 packs the three numbers as enter-exit-interval; for example,
				// 1000-61000-60000 is a one-minute session.
				payService.sendMessage(105, initTime + "-" + now + "-" + (now - initTime), 0L);
			} else {
				Map params = new HashMap();
				params.put("appinfo", appInfoJson());
				params.put("uid", getUid());
				params.put("entertime", String.valueOf(initTime));
				params.put("exittime", String.valueOf(now));
				params.put("interval", String.valueOf(now - initTime));
				httpUtil.POST(context, 103, params, new ExitResponseListener(this));
			}
		} catch (Exception e) {
			LogTag.verbose("exit log error: " + e);
		}
		// Plugins are destroyed even when logging failed, because the catch covers only the log
		// step.
		pluginManager.destroyPlugins();
		activityState = STATE_ENDED;
		context.finish();
	}

	/**
	 * A reporting build lets its report plugin ask; a plugin without an exit of its own comes back
	 * here (CocosPlugin.exit), and then, like every other build, the SDK asks itself. Declining
	 * leaves the game running.
	 */
	@Override
	public void exit(Context ctx, final ValriZaExitCallback callback) {
		// If plugin.exit calls back into exit, exiting is true, so plugin is null and the dialog
		// below shows instead of the call looping.
		CocosPlugin plugin = exiting ? null : getReportPlugin();
		if (plugin != null) {
			exiting = true;
			try {
				plugin.exit(callback);
			} finally {
				exiting = false;
			}
			return;
		}
		// The dialog is built on the api's activity, not on ctx.
		new AlertDialog.Builder(context).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						endActivity(callback);
					}
				}).setNegativeButton("取消", new EmptyDialogClickListener(this)).show();
	}

	@Override
	public void saveSharedPreferences(String name, Map map) {
		// Keys and values go through String.valueOf, so a null value is stored as the text "null".
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			editor.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	@Override
	public String getSharedPreferences(String name, String key) {
		// Returns null when the key is missing.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * Type 999 is the SDK's emulated payment, which needs no item mapping.
	 */
	@Override
	public boolean isEmuPay() {
		return getPaymentSdkType() == 999;
	}

	@Override
	public boolean isActiveNetwork() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	@Override
	public String getOperator() {
		// Cached after the first non-null read, so an empty operator string stays cached too.
		if (operator == null) {
			operator = telephonyUtility.getTelephonyInfo().getSimOperator();
		}
		return operator;
	}

	/**
	 * The default operator code asset ch_restrict.xml sets for this channel and operator, or null
	 * when it sets none.
	 */
	@Override
	public String getRestrictMccmnc(String mccmnc) {
		try {
			// Any failure, including a missing asset, gives null, the same as a channel with no
			// entry.
			return new ChannelConfigParser(context, context.getAssets().open(Config.CHANNEL_RESTRICT_CONFIG))
					.getDefaultMccmnc(getChannelId(context), mccmnc);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The SIM operator's plugin, else the online one.
	 */
	@Override
	public int getDefaultPaymentSdk() {
		int type = getDefaultPaymentSdk(getOperator());
		return type == -1 ? getDefaultPaymentSdk(Config.OPERATOR_ONLINE) : type;
	}

	/**
	 * The plugin whose mccmnc list holds this code, one marked default first; -1 for none.
	 */
	@Override
	public int getDefaultPaymentSdk(String mccmnc) {
		int type = -1;
		if (!TextUtils.isEmpty(mccmnc)) {
			for (Iterator it = pluginManager.getPluginMap().values().iterator(); it.hasNext();) {
				PluginInfo info = (PluginInfo) it.next();
				// The first match is taken, and a later match replaces it only when marked
				// default, so with two default matches the last one seen wins. For example, a
				// non-default type 2 followed by a default type 4 gives 4, and a default 4
				// followed by a non-default 2 also gives 4.
				if (info.mccmnc != null && info.mccmnc.contains(mccmnc) && (type == -1 || info.isDefault)) {
					type = info.type;
				}
			}
		}
		return type;
	}

	@Override
	public TelephonyUtility getTelephonyUtility() {
		return telephonyUtility;
	}

	@Override
	public PaymentManager getPaymentManager() {
		return paymentManager;
	}

	/* IImSwitch */

	@Override
	public boolean isSdkAccessOn() {
		return ModuleSwitchConfig.getInstance().isModuleOn(this, "sdkaccess");
	}

	@Override
	public boolean isWeixinOn() {
		return ModuleSwitchConfig.getInstance().isModuleOn(this, "weixin");
	}

	@Override
	public boolean isWeiboOn() {
		return ModuleSwitchConfig.getInstance().isModuleOn(this, "weibo");
	}

	/* IReport */

	@Override
	public boolean isReporting() {
		return getReportSdkType() != -1;
	}

	/**
	 * 1 when the payment SDK's plugin allows sound, else 0.
	 */
	@Override
	public int getSoundState() {
		CocosPlugin plugin = pluginManager.getPlugin(getPaymentSdkType());
		// When no plugin exists for the type, sound counts as on.
		return plugin == null || plugin.isSoundOn() ? 1 : 0;
	}

	/**
	 * The plugin that plugins.xml marks with service="report", or -1.
	 */
	@Override
	public int getReportSdkType() {
		// Takes the first match in the map's iteration order; this scan runs on every isReporting
		// call.
		for (Iterator it = pluginManager.getPluginMap().values().iterator(); it.hasNext();) {
			PluginInfo info = (PluginInfo) it.next();
			if ("report".equals(info.service)) {
				return info.type;
			}
		}
		return -1;
	}

	/**
	 * The reporting plugin's more-apps page, else the payment SDK's.
	 */
	@Override
	public void moreApps() {
		// A reporting build whose report plugin is missing does nothing.
		CocosPlugin plugin = isReporting() ? getReportPlugin() : pluginManager.getPlugin(getPaymentSdkType());
		if (plugin != null) {
			plugin.moreApps();
		}
	}

	/**
	 * The SDK version, and the partner of asset ccp_strings.xml when it names one.
	 */
	@Override
	public void showAbout() {
		String text = "SDK版本: " + Config.SDK_VERSION;
		try {
			// A missing or unreadable asset only drops the partner line.
			String partner = new CCPStringXmlParser(context,
					context.getAssets().open(CCPStringXmlParser.FILENAME)).getPartnerName();
			if (!TextUtils.isEmpty(partner)) {
				text += "\n合作方: " + partner;
			}
		} catch (Exception e) {
		}
		new AlertDialog.Builder(context).setTitle("关于").setMessage(text)
				.setPositiveButton("确定", new EmptyDialogClickListener(this)).show();
	}

	/* ActivityLifecycleCallbacksCompat: only the api's activity counts. */

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (activity == context) {
			activityState = STATE_RESUMED;
			pluginManager.resumePlugins();
			// Before ready, the state check is left to sdkReady, which posts it once init ends.
			if (ready) {
				postMessage(new StateCheckTask(this), true, 0L);
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (activity == context) {
			activityState = STATE_PAUSED;
			pluginManager.pausePlugins();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	/**
	 * Lets go of the service and the telephony listeners.
	 */
	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity == context) {
			activityState = STATE_ENDED;
			// The callback is unregistered before the unbind. If bindService failed, unbindService
			// throws and the catch only logs it.
			try {
				if (payService != null) {
					payService.unregisterCallback(serviceCallback);
				}
				context.unbindService(connection);
			} catch (Exception e) {
				LogTag.verbose("unbind error: " + e);
			}
			// Runs even when the unbind failed, because it sits outside the try.
			telephonyUtility.release();
			// Removing the handler stops SIM changes from reaching the message thread.
			telephonyUtility.getTelephonyInfo().removeHandler(handler);
		}
	}
}
