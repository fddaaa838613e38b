/*
 * Bridges game code and the Java platform layer through integer ids from Const. callPlatformFunc
 * posts action ids to BaseActivity as a Message with the JSON under Msg_Content_Key, and answers
 * query ids from Config, the activity or Tools. callbackPlatformFuncEx goes the other way, into
 * the native callbackPlatformFunc, either directly or queued on the GL thread.
 */
package com.velmero.android.j2c;

import android.os.Message;

import com.velmero.android.BaseActivity;
import com.velmero.android.util.Config;
import com.velmero.android.util.Const;
import com.velmero.android.util.Tools;

public class J2C implements Const
{		
	//这个是接口的调用函数	
	public static String callPlatformFunc(int iFunctionId,String strJsonParam)
	{
		String sRet = "";

		// A null parameter returns "" even for getter ids that never read it.
		if(iFunctionId == Interf_Call_Null || strJsonParam == null)
		{
			return sRet;
		}
		
		// Ids with no case, such as Interf_Call_EventBegin and Interf_Call_EventEnd, return "".
		switch(iFunctionId)
		{
			case Interf_Call_Pay:
			case Interf_Call_ShowToast:
			case Interf_Call_ShowDialog:
			case Interf_Call_EventCount:
			case Interf_Call_GameExit:
			case Interf_Call_PushMessage:
			case Interf_Call_CancelPushMessage:
			case Interf_Call_GameExitSDK:
			case Interf_Call_MoreGameSDK:
			case Interf_Call_ExChangeCode:
			case Interf_Call_ShowAd:
			case Interf_Call_GotoWifiSetting:	
			{
				// Action ids return "" at once; the work happens wherever BaseActivity.sendMessage
				// delivers msg, keyed by msg.what.
				Message msg = new Message();
                msg.what = iFunctionId;
                msg.getData().putString(Msg_Content_Key, strJsonParam);
                
                BaseActivity.sendMessage(msg);
			}
			break;
			case Interf_Call_GetDeviceIdMD5:
			{
				sRet =  Config.m_strDeviceIdMD5;
			}
			break;
			case Interf_Call_GetVersion:
			{
				sRet =  Config.m_strVersion;
			}
			break;
			case Interf_Call_GetGameName:
			{
				sRet =  Config.m_strGameName;
			}
			break;
			case Interf_Call_GetCustomChannel:
			{
				sRet =  Config.m_strCustomChannel;
			}
			break;
			case Interf_Call_GetIsMusicEnableSDK:
			{
				sRet = BaseActivity.getActivity().getIsMusicEnable_SDK();
			}
			break;
			case Interf_Call_IsNetWork:
			{
				sRet = Tools.isNetWork(BaseActivity.getActivity()) ? "1" : "0";
			}
			break;
			case Interf_Call_GetSimCardType:
			{
				int simCardType = Tools.getSimCardType(BaseActivity.getActivity());
				
				sRet = simCardType + "";
			}
			break;
			case Interf_Call_GetIsChannel:
			{
				// Only the exact string "true" gives "1"; the initial "" gives "0".
				sRet = Config.m_strIsChannel.equals("true") ? "1" : "0";
			}
			break;
			case Interf_Call_GetCocosChannelID:
			{
				sRet = Config.m_strCocosChannelID;
			}
			break;
			case Interf_Call_GetSignatureMD5:
			{
				sRet =  Config.m_strSignatureMD5;
			}
			break;
		}
				
		return sRet;
	}

	private static int s_iFunctionId = 0;
	private static String s_strJsonParam = "";
	
	//需要在GL线程里执行时，通过静态变量缓存参数
	public static String callbackPlatformFuncEx(int iFunctionId,String strJsonParam, boolean bRunOnGLThread)
	{
		String strRet = "";
		// On the GL-thread path the native result is dropped and "" comes back immediately.
		// Callers that need a value, like the pay-id and SMS lookups, pass false.
		if(bRunOnGLThread)
		{
			s_iFunctionId = iFunctionId;
			s_strJsonParam = strJsonParam;
			BaseActivity.getActivity().runOnGLThread(new Runnable(){
				@Override
				public void run() {
					
					// this call's own id and parameter: the statics hold only the latest call's
					callbackPlatformFunc(iFunctionId,strJsonParam);
				}			
			});
		}
		else
		{
			strRet = callbackPlatformFunc(iFunctionId, strJsonParam);
		}
		
		return strRet;		
	}

	//这个函数由JAVA调用C实现。
	private native static String callbackPlatformFunc(int iFunctionId,String strJsonParam);
}
