/*
 * Adds ValriZa payment handling to the BaseActivity lifecycle. initData initializes CocopayProxy,
 * which the later payment and exit calls rely on. startPay chooses between the SDK's SMS payment
 * and the startThirdpartyPay hook, which subclasses override. The listener fields turn SDK results
 * into payCallback codes or just log.
 */
package com.pelvivan.conan;

import android.os.Bundle;
import android.util.Log;

import com.valriza.CocopayProxy;
import com.valriza.ValriZaExitCallback;
import com.valriza.ValriZaListener;
import com.valriza.payment.IPaymentResult;
import com.valriza.payment.PaymentListener;
import com.velmero.android.BaseActivity;
import com.velmero.android.j2c.J2C;
import com.velmero.android.util.Tools;

/**
 * Hooks ValriZa into the BaseActivity flow: initialize in initData, pay in startPay, and exit in
 * exitGame.
 */
public class AppBaseActivity  extends BaseActivity{
	
    public final String TAG = "ValriZa";

    /**
     * Only logs the init outcome; a false state does not block later startPay calls.
     */
    public final ValriZaListener valriZaListener = new ValriZaListener() {

        @Override
        public void onInitComplete(boolean state) {
            Log.d(TAG, "onInitComplete->state:"+state);
        }
    };

    public final PaymentListener cocopaymentListener = new PaymentListener() {
        @Override
        public void onResult(IPaymentResult result) {
			// All non-success results, cancellations included, become PayCallback_Fail.
			if (result.getPayResult()==IPaymentResult.PAY_SUCCESS) {
				payCallback("", PayCallback_Success);
			}
			else {
				payCallback("", PayCallback_Fail);
			}
            Log.e("ValriZa", "payResult:"+result.getPayResult()+"  payErrorCode:"+result.getErrorCode()+"  payReson:"+result.getReason());
        }
    };

    private final ValriZaExitCallback exitCallback = new ValriZaExitCallback() {

        @Override
        public void onExit(){
            Log.d(TAG, "onExit()");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initData() {
        super.initData();
        CocopayProxy.initialize(getActivity(), valriZaListener);
    }


    /*
 * 启动计费
 */
@Override
public void startPay(String strJson){
	//支持SMS
	String strIsSMS = J2C.callbackPlatformFuncEx(Interf_Callback_GetIsSMS, strJson, false);
	//支持短信，并且是移动，联通，电信的话就走短信，否则走第三方支付
	int iSimCardType = Tools.getSimCardType(getActivity());
	// SMS is chosen only when the SIM type is not def_iSimCardType_Null and the native answer is
	// exactly "1". For example, a Null SIM type or an answer of "0" goes to startThirdpartyPay. A
	// null native answer would throw on equals.
	if(iSimCardType != def_iSimCardType_Null && strIsSMS.equals("1")){
		Log.e(TAG, "enter SmsPay!");
		String strPayId = J2C.callbackPlatformFuncEx(Interf_Callback_GetPayid_CocosNet4, strJson, false);
		// This overload passes no SDK type, unlike the PB_TYPE call in AppActivity.
		CocopayProxy.doPayment(getActivity(), strPayId,
                null, cocopaymentListener);
	}
	else{
		Log.e(TAG, "enter startThirdpartyPay!");
		startThirdpartyPay(strJson);
	}
}

    /**
     * Hook for subclasses: the base version does nothing, so without an override a non-SMS
     * purchase never reaches payCallback.
     */
    public void startThirdpartyPay(String strJson){
    	//非短信支付
    }

    @Override
    public void exitGame(){
    	super.exitGame();
    	// Runs after the base exit logic; exitCallback only logs.
    	CocopayProxy.exit(getActivity(), exitCallback);
    }
}
