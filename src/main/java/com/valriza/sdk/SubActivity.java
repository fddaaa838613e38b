/*
 * Short-lived activity that unpacks the order map PBSdk.startAliPay stored under "map", builds a
 * ProductInfo from its four string entries and starts PayHelper.startAliPay with payListener. Each
 * listener outcome broadcasts PBSdk.ACTION_PAY with a payresult code, 0 for success, 1 for failure
 * and 2 for cancel, which are the codes PBSdk.onPayResult reads. It then finishes the activity.
 */
package com.valriza.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ck.android.app.PayHelper;
import com.ck.android.app.PaymentResultListener;
import com.ck.android.app.ProductInfo;

import java.util.HashMap;
import java.util.Map;

public class SubActivity extends Activity {

    /**
     * The broadcast carries only the result code; the product, channel and price passed to
     * PaymentSuccess are not forwarded.
     */
    public PaymentResultListener payListener =  new PaymentResultListener(){
        
        @Override
        public void PaymentFail() {   
            Intent intent = new Intent(PBSdk.ACTION_PAY);
            Bundle bundle = new Bundle();
            bundle.putInt("payresult", 1);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            finish();
        }
    
        @Override
        public void PaymentCancel() {  
            Intent intent = new Intent(PBSdk.ACTION_PAY);
            Bundle bundle = new Bundle();
            bundle.putInt("payresult", 2);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            finish();
            
        }
    
        @Override
        public void PaymentSuccess(String product, int channel, String price) {
            Intent intent = new Intent(PBSdk.ACTION_PAY);
            Bundle bundle = new Bundle();
            bundle.putInt("payresult", 0);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            finish();
        }
            
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing intent, extras or map leaves the activity open without paying; an
                // object of another type under "map" throws ClassCastException.
                SerializableMap serializableMap = (SerializableMap) bundle.get("map");// 获取序列化的map对象
                if (serializableMap != null) {
                    Map<String, Object> map = serializableMap.getMap();
                    pay(map);
                }
            }
        }
    }
    
    private void pay(Map<String, Object> map){
        HashMap<String, String> params = new HashMap<String, String>();
        // Each value is cast to String; executePay stores money as a String, and a missing key
        // puts null into params.
        params.put("money", (String) map.get("money"));// 商品金额(元)
        params.put("product_name", (String) map.get("product_name"));// 商品名字
        params.put("product_desc", (String) map.get("product_desc"));// 商品描述
        params.put("app_order_id", (String) map.get("app_order_id"));// 订单号
        ProductInfo productInfo = new ProductInfo(params);
        PayHelper payHelper = new PayHelper(this);// 实例化支付助手
        payHelper.startAliPay(productInfo, payListener);
    }
    
}
