/*
 * Fetches and reports server-side events through a process-wide singleton. initialize must be
 * called with the CocosInterface first, since both requests read the app info, uid, operator,
 * activity and HTTP client from it. requestEvents posts the joined event ids with request code
 * 200. It turns each object of the JSON array reply into an EventEntry, stores it in
 * eventEntryList and passes it through uiHandler to the listener. uploadEvent posts one entry's id
 * and body with request code 201 and only logs the reply.
 */
package com.valriza.event;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valriza.Config;
import com.valriza.IAppInfo;
import com.valriza.LogTag;
import com.valriza.framework.CocosInterface;
import com.valriza.util.http.OnResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventHandler {

	public interface EventListener {
		public void onEventSuccess(EventEntry entry);
	}
	
	private static EventHandler instance;
	
	static {
		instance = new EventHandler();
	}
	
	CocosInterface cocosInterface;
	
	EventListener listener;
	
	/**
	 * Refilled by each requestEvents call; it is cleared when the request is sent, not when the
	 * reply arrives.
	 */
	List eventEntryList = new ArrayList(); 

	private EventHandler() {}
	
	public static EventHandler getInstance() {
		if (instance == null)
			throw new RuntimeException("Create EventHandler instance error.");
		return instance;
	}

	public List getEventEntryList() {
		return eventEntryList;
	}

	public void initialize(CocosInterface cocosInterface) {
		this.cocosInterface = cocosInterface;
	}

	public synchronized void requestEvents(List eventIds, final EventListener listener) {
		// Only the most recent listener is kept, so replies to an earlier request are also
		// delivered to it.
		this.listener = listener;
		if (eventEntryList != null) 
			eventEntryList.clear();
		
		JSONObject json = new JSONObject();
		// If a getter throws, the keys already put stay in the JSON and the rest are left out.
		try {
			IAppInfo appInfo = cocosInterface.getAppInfo();
			json.put("app_id", appInfo.getAppId());
			json.put("app_channel", appInfo.getAppChannel());
			json.put("app_version", appInfo.getAppVersion());
			json.put("province", appInfo.getProvince());
		} catch (Exception e) {
			LogTag.verbose("json error: " + e);
		}
		String appInfo = json.toString();
		
		Map params = new HashMap();
		params.put("appinfo", (appInfo == null ? "" : appInfo));
		params.put("uid", cocosInterface.getUid());
		params.put("mccmnc", cocosInterface.getOperator());
		// Ids are sent comma-joined; for example ids "a" and "b" become "a,b".
		params.put("eid", TextUtils.join(",", eventIds));
		
		cocosInterface.getHttpUtil().POST(cocosInterface.getActivity(), 200, params, new OnResponseListener() {
			public void onFailure(String data) {
				if (cocosInterface.inTestMode())
					LogTag.debug("request events fail %s", data);
			}
			public void onResponse(String data) {
				if (cocosInterface.inTestMode())
					LogTag.debug("request events success %s", data);
				try {
					JSONArray arr = new JSONArray(data);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject json = arr.getJSONObject(i);
						EventEntry item = new EventEntry(
								Config.getJsonDataSafed(json, "eid"),
								Config.getJsonDataSafed(json, "body"));
						eventEntryList.add(item);
						// A parse error stops the loop, but entries already added stay in the list
						// and their messages are already queued.
						uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0, item), 0);
					}
				} catch (Exception e) {
					LogTag.verbose(e.toString());
				}
			}
		});
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
	 * that loads this class, and onEventSuccess runs on that thread.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				EventEntry item = (EventEntry) msg.obj;
				if (listener != null) 
					listener.onEventSuccess(item);
			}
		}
	};
	
	/**
	 * Nothing is sent for a null entry; the body is sent as the raw string given to the
	 * EventEntry, not as the parsed map.
	 */
	public synchronized void uploadEvent(EventEntry entry) {
		if (entry != null) {
			JSONObject json = new JSONObject();
			try {
				IAppInfo appInfo = cocosInterface.getAppInfo();
				json.put("app_id", appInfo.getAppId());
				json.put("app_channel", appInfo.getAppChannel());
				json.put("app_version", appInfo.getAppVersion());
				json.put("province", appInfo.getProvince());
			} catch (Exception e) {
				LogTag.verbose("json error: " + e);
			}
			String appInfo = json.toString();
			
			Map params = new HashMap();
			params.put("appinfo", (appInfo == null ? "" : appInfo));
			params.put("uid", cocosInterface.getUid());
			params.put("mccmnc", cocosInterface.getOperator());
			params.put("eid", entry.getEventId());
			params.put("body", entry.getBody());
			
			cocosInterface.getHttpUtil().POST(cocosInterface.getActivity(), 201, params, new OnResponseListener() {
				public void onFailure(String data) {
					if (cocosInterface.inTestMode())
						LogTag.debug("upload event fail");
				}
				public void onResponse(String data) {
					if (cocosInterface.inTestMode())
						LogTag.debug("upload event success %s", data);
				}
			});
		}
	}
}
