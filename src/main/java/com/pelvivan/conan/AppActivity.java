/*
 * Routes non-SMS purchases to the ValriZa third-party payment path. startThirdpartyPay gets a pay
 * id for the JSON request from the native side and starts CocopayProxy.doPayment with the PB_TYPE
 * SDK type. payCallbackEx then reports the outcome back to the game through payCallback.
 */
package com.pelvivan.conan;

import android.util.Log;

import com.valriza.CocopayProxy;
import com.valriza.payment.IPaymentResult;
import com.valriza.payment.IPaymentSdkType;
import com.valriza.payment.PaymentListener2;
import com.velmero.android.BaseActivity;
import com.velmero.android.j2c.J2C;

public class AppActivity extends AppBaseActivity{
 
    PaymentListener2 payCallbackEx = new PaymentListener2() {
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onResult(IPaymentResult result) {
			// Any result other than PAY_SUCCESS, cancellation included, is reported as
			// PayCallback_Fail, and the first payCallback argument is always empty.
			if (result.getPayResult()==IPaymentResult.PAY_SUCCESS) {
				payCallback("", PayCallback_Success);
			}
			else {
				payCallback("", PayCallback_Fail);
			}
			//结算显示信息 
			Log.e("ValriZa", "payResult:"+result.getPayResult()+"  payErrorCode:"+result.getErrorCode()+"  payReson:"+result.getReason());
		}
		
		@Override
		public void onFinished() {
		}
	};

    @Override
    public void startThirdpartyPay(String strJson) {
    	//支付方式
    	String strPayId = J2C.callbackPlatformFuncEx(Interf_Callback_GetPayid_CocosNet4, strJson, false);
    	// The pay id is fetched synchronously (false), so it is ready before doPayment uses it.
    	CocopayProxy.doPayment(getActivity(), strPayId, IPaymentSdkType.PB_TYPE, null, payCallbackEx);
    }
}
