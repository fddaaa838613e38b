/*
 * Shared codes for the game-platform bridge. Interf_Call ids name requests handled by
 * J2C.callPlatformFunc, and Interf_Callback ids name requests sent to native code through
 * callbackPlatformFuncEx. The rest are payment, SIM and exchange-code result values plus message
 * and JSON keys. J2C implements the interface to use them unqualified.
 */
package com.velmero.android.util;

public interface Const
{
	//调用接口
	public final static int Interf_Call_Null = -1;
	/**
	 * Call ids are not contiguous: 7 and 17 are unassigned, and 18 is declared last, out of order.
	 */
	public final static int Interf_Call_Pay = 0;
	public final static int Interf_Call_ShowToast = 1;
	public final static int Interf_Call_ShowDialog = 2;
	public final static int Interf_Call_EventCount = 3;
	public final static int Interf_Call_EventBegin = 4;
	public final static int Interf_Call_EventEnd = 5;
	public final static int Interf_Call_GameExit = 6;
	public final static int Interf_Call_GetDeviceIdMD5 = 8;
	public final static int Interf_Call_GetVersion = 9;
	public final static int Interf_Call_PushMessage = 10;
	public final static int Interf_Call_CancelPushMessage = 11;
	public final static int Interf_Call_GetGameName = 12;
	public final static int Interf_Call_GetCustomChannel = 13;
	public final static int Interf_Call_GetIsMusicEnableSDK = 14;
	public final static int Interf_Call_GameExitSDK = 15;
	public final static int Interf_Call_MoreGameSDK = 16;
	public final static int Interf_Call_IsNetWork = 19;
	public final static int Interf_Call_GetSimCardType = 20;
	public final static int Interf_Call_GetIsChannel = 21;
	public final static int Interf_Call_GetCocosChannelID = 22;
	public final static int Interf_Call_GetSignatureMD5 = 23;
	public final static int Interf_Call_ShowAd = 24;
	public final static int Interf_Call_GotoWifiSetting = 25;
	public final static int Interf_Call_ExChangeCode = 18;
	
	//回调接口
	public final static int Interf_Callback_Null = -1;
	/**
	 * Callback ids reuse numbers from the call table (Pay is 0 in both), so a value means
	 * something only together with its direction. Here 1 is unassigned and declarations are not in
	 * numeric order.
	 */
	public final static int Interf_Callback_Pay = 0;
	public final static int Interf_Callback_ExitGame = 2;
	public final static int Interf_Callback_GetPayid_Migu = 3;
	public final static int Interf_Callback_GetPayidEX_Migu = 4;
	public final static int Interf_Callback_GetPayid_Unicom = 5;
	public final static int Interf_Callback_GetPayidEX_Unicom = 6;
	public final static int Interf_Callback_GetPayid_Telecom = 7;
	public final static int Interf_Callback_GetPayidEX_Telecom = 8;
	public final static int Interf_Callback_GetPayid_MM = 11;
	public final static int Interf_Callback_GetPayidEX_MM = 12;
	public final static int Interf_Callback_GetCanBuyAgain = 9;
	public final static int Interf_Callback_Restore = 10;
	public final static int Interf_Callback_TipExitGame = 13;
	public final static int Interf_Callback_GetPayid_CocosNet4 = 15;
	public final static int Interf_Callback_GetIsSMS = 16;	
	public final static int Interf_Callback_GetPayPrice = 17;
	public final static int Interf_Callback_GetPayName = 18;	
	public final static int Interf_Callback_GetPayid_yyh = 21;
	public final static int Interf_Callback_ExChangeCode = 14;
	public final static int Interf_Callback_GetPayid_Xiaomi = 20;
	public final static int Interf_Callback_GetPayid_Baidu = 19;	
	public final static int Interf_Callback_GetPayid_dangle = 22;
	public final static int Interf_Callback_GetPayid_lenvo = 23;
	public final static int Interf_Callback_GetPayid_Coolpad = 24;	
	public final static int Interf_Callback_GetPayid_CocosNet4SMS = 25;
	public final static int Interf_Callback_ShowAd = 26;

	//支付返回值
	public final static int PayCallback_Success = 1;
	public final static int PayCallback_Fail = 2;
	public final static int PayCallback_Cancel = 3;
	public final static int PayCallback_Unkown = 4;
	
	//接口值
	//SIM的返回值
	public final static int def_iSimCardType_Null = -1; //不是移动，联通，电信 
	/**
	 * AppBaseActivity.startPay takes the SMS path for any SIM type other than
	 * def_iSimCardType_Null.
	 */
	public final static int def_iSimCardType_ChinaMobile = 1;//中国移动
	public final static int def_iSimCardType_ChinaUnicom = 2;//中国联通
	public final static int def_iSimCardType_ChinaTelecom = 3;//中国电信
	
	//兑换码
	public final static int ExchangeCode_Callback_Error = 0;
	public final static int ExchangeCode_Callback_Uesed = 1;
	public final static int ExchangeCode_Callback_Success = 2;
	
	//J2C的调用
	public final static String Msg_Content_Key = "msgContentKey";

	/**
	 * Names of fields inside the JSON payloads, as opposed to Msg_Content_Key, the Bundle key J2C
	 * uses to carry the whole JSON string.
	 */
	public final static String IT_JKEY_GoodsId = "goodsID";
	public final static String IT_JKEY_PayCallbackState = "payCallbackState";
	public final static String IT_JKEY_DialogTitle = "dialogTitle";
	public final static String IT_JKEY_DialogContent = "dialogContent";
	public final static String IT_JKEY_DialogBtn = "dialogBtn";
}
