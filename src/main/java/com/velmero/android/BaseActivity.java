/*
 * Base game activity that, on creation, records package details and channel settings in Config,
 * starts a background service, initializes analytics, crash reporting and code-redeem SDKs with
 * the channel ID, and then calls the initData hook. Other code passes requests in through the
 * static sendMessage, which posts to a Handler. That Handler dispatches on the message's what code
 * to pay, ad, exit, event-tracking, Wi-Fi settings, redeem and SDK screen actions. Results go back
 * through J2C.callbackPlatformFuncEx: the back key, pay results and redeem outcomes each send
 * their own callback code with a string payload. The empty hooks are for subclasses to override.
 */
package com.velmero.android;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.coco.CCAnalyse;
import com.coco.CCRedeem;
import com.coco.CCRedeemListener;
import com.velmero.android.j2c.J2C;
import com.velmero.android.util.Config;
import com.velmero.android.util.Const;
import com.velmero.android.util.Tools;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.InputStream;

import notification.BgService;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BaseActivity extends Cocos2dxActivity implements Const
{
	/**
	 * Set in onCreate and read by the static sendMessage and getActivity. It holds the most
	 * recently created instance and is null before any onCreate.
	 */
	private static BaseActivity	m_oActivity  = null;
	Intent						intent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_oActivity = this;

		try
		{
			PackageInfo packageInfo = m_oActivity.getPackageManager()
					.getPackageInfo(getContext().getPackageName(), 0);
			Config.m_strPackageName = packageInfo.packageName;
			Config.m_strVersion = packageInfo.versionName;
			Config.m_strGameName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
			
			Log.e("versionName", Config.m_strVersion);
			Log.e("packageName", Config.m_strPackageName);
			Log.e("appName", Config.m_strGameName);
			
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			ApplicationInfo applicationInfo = m_oActivity.getPackageManager()
					.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data. The resulting exception is
			// caught below, leaving both Config values unchanged.
			Object objMetaValue = applicationInfo.metaData.get("CustomChannel");
			if (null != objMetaValue)
			{
				Config.m_strCustomChannel = objMetaValue.toString();
			}

			objMetaValue = applicationInfo.metaData.get("IsChannel");
			if (null != objMetaValue)
			{
				Config.m_strIsChannel = objMetaValue.toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Config.m_strDeviceIdMD5 = Tools.getDeviceIdMD5(m_oActivity);
		Config.m_strSignatureMD5 = Tools.getSignatureMD5(m_oActivity);
		
		// 读取渠道号并打印出来

		try
		{
			ApplicationInfo applicationInfo = m_oActivity.getPackageManager()
					.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
			Object objMetaValue = applicationInfo.metaData.get("coco_cid");
			if (null != objMetaValue)
			{
				Config.m_strCocosChannelID = objMetaValue.toString();
				Log.e("BI ChannelId from AndroidManifest.xml", Config.m_strCocosChannelID);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("BI ChannelId from AndroidManifest.xml", "get BI ChannelId Error!");
		}
		
		// 此处读取assets里的channal.xml文件的内容，其文件路径为assets\channal.xml 含义是assets目录的下的channal.xml
		if (Config.m_strCocosChannelID.equals(""))
		{
			// Reached only when the manifest supplied no coco_cid. The asset's text is
			// Base64-decoded into the channel ID, and any failure to open, read or decode is
			// logged and leaves the ID empty.
			try 
			{
				//打开文件
				InputStream tmpIn = getAssets().open("channal.xml");  
				//取得文件长度
				int length = tmpIn.available();   
				//建立一个buffer存放文件内容 
				byte[] buffer = new byte[length];
				//将文件内容读取到Buffer  
				tmpIn.read(buffer);
				String encryptString = new String(buffer, "utf-8");
				Config.m_strCocosChannelID = new String(Base64.decode(encryptString.getBytes(), Base64.DEFAULT));
				Log.e("BI ChannelId from channal.xml", Config.m_strCocosChannelID);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				Log.e("BI ChannelId from channal.xml", "get BI ChannelId Error!");
			}
		}
		
		intent = new Intent(m_oActivity, BgService.class);
		startService(intent);

		// The SDKs are initialized only after both channel sources have been tried, so they
		// receive the final channel ID. initData comes last so subclass setup can rely on Config
		// and the SDKs.
		CCAnalyse.init(this, "YOUR_CCANALYSE_APP_ID", Config.m_strCocosChannelID);
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", Config.m_strCocosChannelID);
		CCRedeem.init(m_oActivity, "YOUR_CCREDEEM_APP_ID", Config.m_strCocosChannelID);
		initData();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CCAnalyse.onResume(this);
		TalkingDataGA.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		CCAnalyse.onPause(this);
		TalkingDataGA.onPause(this);
	}

	/**
	 * Must run only after onCreate has set the instance; otherwise m_oActivity is null and this
	 * throws. The message is handled on the thread that owns the handler, not on the caller's
	 * thread.
	 */
	public static void sendMessage (Message msg)
	{
	 	m_oActivity.m_msgHandler.sendMessage(msg);
	    
	}
	
	/**
	 * Created with the no-argument Handler constructor while the activity is built, so it binds to
	 * that thread's Looper and handleMessage runs there. The payload string comes from the
	 * msgContentKey entry of the message's Bundle and is null if absent; a what code that matches
	 * no case is ignored.
	 */
	private  Handler	m_msgHandler	= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String strContent = msg.getData().getString("msgContentKey");
			int iFunctionId = msg.what;

			switch (iFunctionId)
			{
				case Interf_Call_Pay:
				{
					startPay(strContent);
					break;
				}
				case Interf_Call_ShowAd:
				{
					showAd(strContent);
					break;
				}
				case Interf_Call_GameExit:
				{
					exitGame();
					break;
				}
				case Interf_Call_EventCount:
				{
					CCAnalyse.onEvent(strContent, false);
					break;
				}
				case Interf_Call_EventBegin:
				{
					CCAnalyse.onEventBegin(strContent, false);
					break;
				}
				case Interf_Call_EventEnd:
				{
					CCAnalyse.onEventEnd(strContent);
					break;
				}
				case Interf_Call_GotoWifiSetting:
				{
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
					break;
				}
				case Interf_Call_ExChangeCode:
				{
					CCRedeem.redeemWithCode(strContent, redeemCallback);
					break;
				}
				case Interf_Call_MoreGameSDK:
				{
					//跳到更多游戏界面
					moreGame_SDK();
					break;
				}
				case Interf_Call_GameExitSDK: {
					//游戏退出界面
					exitGame_SDK();
					break;
				}
			}
		}
	};
	
	public void initData(){}
	public void startPay(String strJson){}
	public void showAd(String strJson){}
	public void exitGame(){}
	/**
	 * 更多游戏界面
	 */
	public void moreGame_SDK(){}
	/**
	 * 游戏退出界面
	 */
	public void exitGame_SDK(){}
	public String getIsMusicEnable_SDK()
	{
		return "";
	}
	
	//全局变量，外部访问
	public static BaseActivity getActivity()
	{
		return m_oActivity;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key is always consumed (true) and reported with an empty payload, so the
		// default back handling never finishes the activity. Other keys go to the superclass.
		boolean bIsConsume = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			J2C.callbackPlatformFuncEx(Interf_Callback_TipExitGame, "", true);
		} 
		else 
		{
			bIsConsume = super.onKeyDown(keyCode, event);
		}

		return bIsConsume;
	}

	public static void payCallback(String strGoodsId, int iPayCallbackState)
	{
		// The state is sent as its decimal text, for example 3 becomes "3".
		String strJson = iPayCallbackState + "";
		J2C.callbackPlatformFuncEx(Interf_Callback_Pay, strJson, true);
	}

	/**
	 * Each payload puts an outcome code before the bar: "2|" plus the status on success (status 5
	 * gives "2|5"), "1|used" when errorCode is 1, and "0|error" for any other failure. errorMsg is
	 * only logged.
	 */
	CCRedeemListener redeemCallback = new CCRedeemListener()
	{
		@Override
		public void redeemSuccess(int iStatus)
		{
			String strJson;
			strJson = "2|" + iStatus;
			J2C.callbackPlatformFuncEx(Interf_Callback_ExChangeCode, strJson, true);
			Log.i("redeemCallback", "Success: return->"+ strJson);
		}

		@Override
		public void redeemFailed(int errorCode, String errorMsg)
		{
			String strJson;
			if(1 == errorCode)
				strJson = "1|used";
			else
				strJson = "0|error";
			
			J2C.callbackPlatformFuncEx(Interf_Callback_ExChangeCode, strJson, true);
			Log.i("redeemCallback", "Failed: return->"+ strJson + "  errorMsg->" + errorMsg);
		}
	};
}
