/*
 * Payment plugin that routes a "do_payment" action to one of two paths: an offline path that pads
 * a locally generated order id to 14 characters, or an online path that first asks the payment
 * manager for a server order id. Both paths end in the inherited callPay. executePay turns the
 * item price and the pbname and pbdesc parameters into a string map and hands it to SubActivity
 * through an Intent. SubActivity reports back by broadcast with a payresult code, which
 * onPayResult turns into success, failure or cancel. initialize must run first, since it creates
 * the InitHelper and starts the SDK with the PBSDKConfig values.
 */
package com.valriza.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ck.android.app.InitHelper;
import com.ck.android.app.InitResultListener;
import com.valriza.ItemMapping;
import com.valriza.LogTag;
import com.valriza.framework.CocosArgs;
import com.valriza.framework.CocosInterface;
import com.valriza.framework.CocosPlugin;
import com.valriza.payment.PaymentManager.PayOnlineListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Payment plugin for ValriZa based on the PB SDK.
 */
public class PBSdk extends CocosPlugin {

    /**
     * Config group and the two keys read inside it; initSDK receives the PBKey value as its first
     * argument and the PBID value as its second.
     */
    private static final String PB_SDK_CONFIG = "PBSDKConfig";
    private static final String PB_SDK_APPID = "PBKey";
    private static final String PB_SDK_SECRET = "PBID";

    /**
     * Keys of per-item SDK parameters: pbname feeds product_name and also the online payCode,
     * while pbdesc feeds product_desc.
     */
    private static final String PB_NAME="pbname";
    private static final String PB_DESC="pbdesc";
    private InitHelper helper;

    @Override
    protected void initialize(CocosInterface ccInc) {
        super.initialize(ccInc);

        helper = new InitHelper(getActivity());
        try {
            // Any exception, for instance from a config lookup, is swallowed with no log, and the
            // SDK stays uninitialised; init success or failure is only logged and changes no
            // state.
            helper.initSDK(getPBAppId(), getPBSecret(), new InitResultListener() {
                @Override
                public void InitSuccess() {
                    LogTag.info("PB InitSuccess");
                }

                @Override
                public void InitFail() {
                    LogTag.info("PB InitFail");
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    private String getPBAppId() throws Exception {
        return getSdkConfigParam(PB_SDK_CONFIG, PB_SDK_APPID);
    }

    private String getPBSecret() throws Exception {
        return getSdkConfigParam(PB_SDK_CONFIG, PB_SDK_SECRET);
    }

    @Override
    protected boolean execute(String action, CocosArgs args, Object callback) throws Exception {
        boolean result = false;
        if (action.equals("do_payment")) {
            // payMode must be a decimal string; anything else makes Integer.valueOf throw
            // NumberFormatException, which propagates out of execute.
            int payMode = Integer.valueOf(args.getString("payMode"));
            String cpParam = args.getString("cpParam");
            switch (payMode) {
            case 0:
                payOffline(args);
                break;
            case 1:
                payOnline(args);
                break;
            // Mode 2 goes online only with an active network and a non-empty cpParam, which
            // payOnline forwards as the extension; otherwise, and for any unknown mode such as 5,
            // the payment falls back to offline.
            case 2:
                if (ccInc.isActiveNetwork() && !TextUtils.isEmpty(cpParam)) {
                    payOnline(args);
                } else {
                    payOffline(args);
                }
                break;
            default:
                payOffline(args);
            }

            // True for every do_payment call whichever path ran; other actions return false.
            result = true;
        }

        return result;
    }

    @Override
    protected void onPayResult(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // getInt returns 0 when payresult is absent, which lands in the success branch; codes 0, 1
        // and 2 match those SubActivity broadcasts, and any other value is ignored.
        int payResult = bundle.getInt("payresult");
        switch (payResult) {
        case 0:
            setPaySuccess();
            break;
        case 1:
            setPayFail();
            break;
        case 2:
            setPayCancel();
        }
    }

    @Override
    protected void executePay(boolean online, CocosArgs args) throws Exception {

        Map<String, Object> map = new HashMap<String, Object>();

        // itemPrice is in hundredths and becomes a decimal string, so "250" gives 250.0/100 =
        // "2.5" and "100" gives "1.0"; a non-numeric price throws. The online flag is not used, so
        // both paths build the same map.
        String money = String.valueOf(Double.valueOf(args.getString("itemPrice"))/100);
        map.put("money", money); // 金额:元

        map.put("product_name", getSdkParam(PB_NAME)); // 商品名称
        map.put("product_desc", getSdkParam(PB_DESC)); // 商品描述
        map.put("app_order_id", getCustomOrderId()); // 第三方订单号
        startAliPay(map);

    }

    // 格式化交易请求参数
    private String formatTransParam(String param, int length) {
        // Right-pads with "0" or truncates to exactly length characters: "12345" with length 14
        // becomes "12345000000000", while a 20-character id keeps its first 14. A null param
        // throws NullPointerException.
        String formatted = param;
        int paramLength = param.length();
        if (paramLength < length) {
            for (int i = 0; i < length - paramLength; i++) {
                formatted += "0";
            }
        } else {
            formatted = param.substring(0, length);
        }
        LogTag.debug("formatTransParam(%s): %s", param, formatted);
        return formatted;
    }
    
    

    /**
     * 跳转到支付宝支付
     * 
     * @param map
     */
    private void startAliPay(Map<String, Object> map) {
        // The map travels wrapped in SerializableMap under the key "map", which
        // SubActivity.onCreate reads back, so both sides must use the same key.
        Intent intent = new Intent(ccInc.getActivity(), SubActivity.class);

        Bundle bundle = new Bundle();
        SerializableMap serializableMap = new SerializableMap();// 创建一个自定义的可序列化的map
        serializableMap.setMap(map);
        bundle.putSerializable("map", serializableMap);
        intent.putExtras(bundle);
        ccInc.getActivity().startActivity(intent);

    }
    
    
    /**
     * pay offline for weak connection 
     * @param args
     * @throws Exception
     */
    private void payOffline(CocosArgs args) throws Exception {
        String orderId = formatTransParam(generateWeakConnectionOrderId(), 14);
        callPay(false, orderId, args);
    }
    
    /**
     * pay online for good connection 
     * @param args
     * @throws Exception
     */
    private void payOnline(final CocosArgs args) throws Exception {
        // Request for the server-side order; cpParam is forwarded as extension.
        JSONObject payParams = new JSONObject();
        String itemCode = args.getString("itemCode");
        putJsonDataSafed(payParams, "uid", ccInc.getUid());
        putJsonDataSafed(payParams, "appId", ccInc.getAppInfo().getAppId());
        putJsonDataSafed(payParams, "appVersion", ccInc.getAppInfo().getAppVersion());
        putJsonDataSafed(payParams, "appChannel", ccInc.getAppInfo().getAppChannel());
        putJsonDataSafed(payParams, "proxyChannel",
                ItemMapping.getPaySDKChannel(itemCode, getPluginType()));
        putJsonDataSafed(payParams, "itemCode", itemCode);
        putJsonDataSafed(payParams, "payCode", getSdkParam(PB_NAME));
        putJsonDataSafed(payParams, "province", ccInc.getAppInfo().getProvince());
        putJsonDataSafed(payParams, "operator", ccInc.getOperator());
        putJsonDataSafed(payParams, "payType", getPluginType());
        putJsonDataSafed(payParams, "imei", ccInc.getTelephonyUtility().getTelephonyInfo()
                .getImei());
        putJsonDataSafed(payParams, "extension",
                args.getString("cpParam"));
        // Only onSuccess is handled; the orderId read from the reply becomes the order id for
        // callPay with online set to true.
        ccInc.getPaymentManager().payOnline(itemCode,payParams, new PayOnlineListener() {
            @Override
            public void onSuccess(JSONObject data) {
                String orderId = getJsonDataSafed(data, "orderId");
                callPay(true, orderId, args);
            }
        });
    }
    
}
