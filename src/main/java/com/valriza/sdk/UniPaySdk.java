/*
 * Payment plugin built on the Utils singleton from com.unicom.dcLoader. execute chooses an offline
 * path with a 24-character local order id or an online path that first obtains a server order id.
 * executePay then calls Utils.payOnline or Utils.pay, and results return through
 * mUnipayPayResultListener, which maps codes 1, 2 and 3 to success, failure and cancel and, while
 * inReporting() holds, runs sendFakeRequest. Monthly payments take a separate route:
 * doMonthlyPayment starts Utils.payOnline with a PayMonthCallback that reports to the supplied
 * callback and posts a confirmation to a server URL. Pause, resume, exit and more-apps calls are
 * forwarded to Utils, the last two on the UI thread.
 */
package com.valriza.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.valriza.ValriZaExitCallback;
import com.valriza.ItemMapping;
import com.valriza.LogTag;
import com.valriza.NetConstants;
import com.valriza.SubSdkPayResultCallback;
import com.valriza.framework.CocosArgs;
import com.valriza.framework.CocosInterface;
import com.valriza.framework.CocosPlugin;
import com.valriza.payment.PaymentManager.PayOnlineListener;
import com.valriza.util.MonthlyPayUtility;
import com.valriza.util.http.OnResponseListener;
import com.unicom.dcLoader.Utils;
import com.unicom.dcLoader.Utils.UnipayExitListener;
import com.unicom.dcLoader.Utils.UnipayPayResultListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UniPaySdk extends CocosPlugin {

    /**
     * Key of an SDK parameter that is copied unchanged into the online request under the same
     * name.
     */
    private static final String SERVICE_ID = "serviceId";// Service ID
    private static final String PAY_CODE = "payCode";

    /**
     * Config group holding the Channel and CpId keys; Channel also feeds the payChannel field of
     * online requests.
     */
    private static final String UNIPAY_OFFLINE_CONFIG = "UniPayOfflineConfig";
    private static final String UNIPAY_CHANNEL = "Channel";
    private static final String UNIPAY_CPID = "CpId";
    
    @Override
    protected void initialize(CocosInterface ccInc) {
        super.initialize(ccInc);
        // Only logs whether Utils is already initialised; this plugin performs no initialisation
        // of its own.
        LogTag.debug("Utils isInit: " + Utils.getInstances().isInit());
    }
    
    private String getUniPayOfflineChannel() throws Exception {
        return getSdkConfigParam(UNIPAY_OFFLINE_CONFIG, UNIPAY_CHANNEL);
    }

    private String getUniPayOfflineCpId() throws Exception {
        return getSdkConfigParam(UNIPAY_OFFLINE_CONFIG, UNIPAY_CPID);
    }
    
    
    /**
     * Builds an XML document from fixed field values plus the current custom order id, using
     * UniXmlParser and the file uni_info.xml. It then POSTs the text as application/xml to
     * /unicom/syn/billing on the server address from NetConstants; the response and any failure
     * are ignored.
     */
    private void sendFakeRequest() {
		Map<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("orderid", getCustomOrderId());
        mapParams.put("ordertime", "20130619144435");
        mapParams.put("cpid", "CP_ID_PLACEHOLDER");
        mapParams.put("appid", "APP_ID_PLACEHOLDER");
        mapParams.put("fid", "2000000032");
        mapParams.put("consumeCode", "000000000002");
        mapParams.put("payfee", "100");
        mapParams.put("payType", "0");
        mapParams.put("hRet", "0");
        mapParams.put("status", "0");
        mapParams.put("signMsg", "0");
        UniXmlParser xmlParser = new UniXmlParser(getActivity(), "uni_info.xml");
        xmlParser.createXml(mapParams);
        String xmlBody = xmlParser.getXmlBody();
        if (ccInc.inTestMode()) {
            LogTag.debug("xml body: \n" + xmlBody);
        }
        // The file is removed only after its text has been read into xmlBody, and xmlBody is what
        // the POST sends.
        if (xmlBody != null) {
            File xmlFile = xmlParser.getXmlFile();
            if (xmlFile != null && xmlFile.exists()) {
                xmlFile.delete();
            }
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(xmlBody, "UTF-8");
        } catch (Exception e) {
            // ignore
        }
        ccInc.getHttpUtil().POST(NetConstants.getNewServerIp(getActivity()),
                "/unicom/syn/billing", "application/xml", xmlBody,
                new OnResponseListener() {
            
            @Override
            public void onResponse(String response) {
            }
            
            @Override
            public void onFailure(String error) {
            }
        });
    }
    
    
    /**
     * Shared by both executePay paths. Codes outside 1 to 3 produce no callback at all, and flag2
     * is only logged in test mode.
     */
    UnipayPayResultListener mUnipayPayResultListener = new UnipayPayResultListener() {
        public void PayResult(String paycode, int resultCode, int flag2, String desc) {
            if (ccInc.inTestMode()) {
                LogTag.debug("PayResult(): paycode=" + paycode + ", flag=" + resultCode + ", flag2="
                        + flag2 + ", desc=" + desc);
            }
            if (resultCode == 1) {
                setPaySuccess(desc);
                
                // Runs only after setPaySuccess has been called, and only while inReporting() is
                // true.
                if (inReporting()) {
					sendFakeRequest();
				}
                
            } else if (resultCode == 2) {
                setPayFail(desc);
            } else if (resultCode == 3) {
                setPayCancel();
            }
        }
    };

    /**
     * Per-request listener for monthly payments: mDesc holds the payInfoConfig JSON text that
     * doMonthlyPayment received, and mCallback receives the outcome.
     */
    public class PayMonthCallback implements UnipayPayResultListener {
        private SubSdkPayResultCallback mCallback;
        private String mDesc;

        PayMonthCallback(SubSdkPayResultCallback callback, String desc) {
            super();
            mCallback = callback;
            mDesc = desc;
        }

        @Override
        public void PayResult(String paycode, int resultCode, int flag2, String desc) {
            if (resultCode == 1) {
                // Success is reported and order_status_file.xml is written before mDesc is parsed.
                // So if mDesc is malformed or lacks any of the six keys, getString throws
                // JSONException, which only skips the confirmation POST.
                mCallback.paySuccess("success");
                MonthlyPayUtility.writeUserIdentifyToSD(getActivity(), "order_status_file.xml");
                try {
                    // parse the payment json
                    JSONObject config = new JSONObject(mDesc);
                    String uid = config.getString("uid");
                    final String orderId = config.getString("orderId");
                    final String packageId = config.getString("packageId");
                    String itemId = config.getString("itemId");
                    String bossItemId = config.getString("bossItemId");
                    String confirmUrl = config.getString("confirmUrl");

                    // The confirmation body carries five fields; confirmUrl serves only as the
                    // POST target.
                    JSONObject orderInfo = new JSONObject();
                    putJsonDataSafed(orderInfo, "uid", uid);
                    putJsonDataSafed(orderInfo, "packageId", packageId);
                    putJsonDataSafed(orderInfo, "orderId", orderId);
                    putJsonDataSafed(orderInfo, "itemId", itemId);
                    putJsonDataSafed(orderInfo, "bossItemId", bossItemId);

                    // send CP Server to confirm the package
                    ccInc.getHttpUtil().POST(confirmUrl, "application/json", orderInfo.toString(), new OnResponseListener(){

                            @Override
                            public void onResponse(String data) {
                                try {
                                    JSONObject json = new JSONObject(data);

                                    String result = getJsonDataSafed(json, "result");
                                    // message is read with getString, so a reply without it
                                    // throws, the exception is swallowed and nothing is logged;
                                    // result uses the safe getter instead.
                                    String message = json.getString("message");
                                    LogTag.info("Confirm result is %s and the message is %s", result,
                                            message);
                                    Log.i("MonthlyPay",
                                            "Confirm package response is " + result
                                                    + " and the message is " + message);
                                } catch (Exception e) {
                                    // do nothing
                                }

                            }

                            @Override
                            public void onFailure(String error) {
                                Log.e("MonthlyPay", "Confirm package response is err");
                            }

                        });
                } catch (Exception e1) {
                    // ignore
                }
            } else if (resultCode == 2) {
                mCallback.payFail(desc);
            } else if (resultCode == 3) {
                mCallback.payCancel("cancel");
            }
        }
    }

    @Override
    public void doMonthlyPayment(String payInfo, String type, String payInfoConfig,
            SubSdkPayResultCallback callback) {
        try {
            // Both texts must be valid JSON: payInfo supplies payCode and payInfoConfig supplies
            // orderId. Any parse or number error is swallowed and the callback is never called.
            JSONObject config = new JSONObject(payInfoConfig);
            JSONObject payInfoJson = new JSONObject(payInfo);

            String paycode = getJsonDataSafed(payInfoJson, "payCode");
            String orderId = getJsonDataSafed(config, "orderId");
            
            Log.i("MonthlyPay", "Unicom doMonthlyPay and type is " + type);
            // type "1" passes "0" to Utils.payOnline and type "0" passes "1"; any other number
            // starts nothing and leaves the callback uncalled.
            if (Integer.valueOf(type) == 1)
                Utils.getInstances().payOnline(getActivity(), paycode, "0", orderId,
                        new PayMonthCallback(callback, payInfoConfig));
            else if (Integer.valueOf(type) == 0)
                Utils.getInstances().payOnline(getActivity(), paycode, "1", orderId,
                        new PayMonthCallback(callback, payInfoConfig));
        } catch (Exception e) {
            // do nothing
        }
    }
    
    @Override
    public int queryMonthly(String payInfo) {
        return 0;
    }

    @Override
    protected boolean execute(String action, CocosArgs args, Object callback) throws Exception {
        boolean result = false;
        if (action.equals("do_payment")) {
            // Same routing as PBSdk: 0 goes offline, 1 online, 2 online only with an active
            // network and a non-empty cpParam, anything else offline. A non-numeric payMode throws
            // out of execute.
            int payMode = Integer.valueOf(args.getString("payMode"));
            String cpParam = args.getString("cpParam");
            switch (payMode) {
            case 0:
                payOffline(args);
                break;
            case 1:
                payOnline(args);
                break;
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

            result = true;
        }

        return result;
    }
    
    /**
     * 格式化交易请求参数
     */
    private String formatTransParam(String param, int length) {
        // Right-pads with "0" or truncates to exactly length characters: a 20-character id with
        // length 24 gains four zeros, and a 30-character one keeps its first 24. Logging happens
        // only in test mode, and a null param throws.
        String formatted = param;
        int paramLength = param.length();
        if (paramLength < length) {
            for (int i = 0; i < length - paramLength; i++) {
                formatted += "0";
            }
        } else {
            formatted = param.substring(0, length);
        }
        if (ccInc.inTestMode()) {
            LogTag.debug("formatTransParam(%s): %s", param, formatted);
        }
        return formatted;
    }
    
    @Override
    protected void executePay(boolean online, CocosArgs args) throws Exception {

        // args is not used; the order id comes from getCustomOrderId and the pay code from the
        // payCode SDK parameter. The online call passes the extra "0" argument, while the offline
        // case uses Utils.pay, which takes no such argument.
        if (online) {
            Utils.getInstances().payOnline(getActivity(), getSdkParam(PAY_CODE), "0",
                    getCustomOrderId(), mUnipayPayResultListener);
        } else {
            Utils.getInstances().pay(getActivity(), getSdkParam(PAY_CODE),
                    getCustomOrderId(), mUnipayPayResultListener);
        }
    }
    
    
    /**
     * pay offline for weak connection
     * 
     * @param args
     * @throws Exception
     */
    private void payOffline(CocosArgs args) throws Exception {
        // Offline order ids are fixed at 24 characters here, against 14 in PBSdk.
        String orderId = formatTransParam(generateWeakConnectionOrderId(), 24);
        callPay(false, orderId, args);
    }

    /**
     * pay online for good connection
     * 
     * @param args
     * @throws Exception
     */
    private void payOnline(final CocosArgs args) throws Exception {
        // Builds the same request as PBSdk.payOnline plus device MAC and IP, serviceId and
        // payChannel; an exception from getUniPayOfflineChannel aborts before the request is sent.
        JSONObject payParams = new JSONObject();
        String itemCode = args.getString("itemCode");
        putJsonDataSafed(payParams, "uid", ccInc.getUid());
        putJsonDataSafed(payParams, "appId", ccInc.getAppInfo().getAppId());
        putJsonDataSafed(payParams, "appVersion", ccInc.getAppInfo().getAppVersion());
        putJsonDataSafed(payParams, "appChannel", ccInc.getAppInfo().getAppChannel());
        putJsonDataSafed(payParams, "proxyChannel", ItemMapping.getPaySDKChannel(itemCode,
                getPluginType()));
        putJsonDataSafed(payParams, "itemCode", itemCode);
        putJsonDataSafed(payParams, "payCode", getSdkParam(PAY_CODE));
        putJsonDataSafed(payParams, "province", ccInc.getAppInfo().getProvince());
        putJsonDataSafed(payParams, "operator", ccInc.getOperator());
        putJsonDataSafed(payParams, "payType", getPluginType());
        putJsonDataSafed(payParams, "imei", ccInc.getTelephonyUtility().getTelephonyInfo()
                .getImei());
        putJsonDataSafed(payParams, "macAddress", ccInc.getLogCollector().getBiInfoProxy()
        		.deviceInfo().getMac());
        putJsonDataSafed(payParams, "ipAddress", ccInc.getLogCollector().getBiInfoProxy()
        		.deviceInfo().getIpAddress());
        // 添加参数serviceId/payChannel
        putJsonDataSafed(payParams, SERVICE_ID, getSdkParam(SERVICE_ID));
        putJsonDataSafed(payParams, "payChannel", getUniPayOfflineChannel());
        putJsonDataSafed(payParams, "extension",
                args.getString("cpParam"));
        ccInc.getPaymentManager().payOnline(itemCode, payParams, new PayOnlineListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // The orderId from the server reply becomes the order id for callPay with online
                // set to true.
                String orderId = getJsonDataSafed(data, "orderId");
                callPay(true, orderId, args);
            }
        });
    }
    
    @Override
    public void onPause(boolean multitasking) {
        // Lifecycle events go straight to Utils with the current activity; the multitasking flag
        // is not passed on and super is not called.
        Utils.getInstances().onPause(getActivity());
    }

    @Override
    public void onResume(boolean multitasking) {
        Utils.getInstances().onResume(getActivity());
    }
    
    
    @Override
    public void exit(final ValriZaExitCallback callback) {
        // With reporting on, the Utils exit dialog decides: confirming ends the activity through
        // ccInc.endActivity with the callback, while cancelling does nothing and never calls it.
        // With reporting off, the base exit runs.
        if (inReporting()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.getInstances().exitSDK(getActivity(), new UnipayExitListener() {
                        @Override
                        public void onConfirmExit() {
                            ccInc.endActivity(callback);
                        }

                        @Override
                        public void onCancelExit() {
                        }
                    });
                }
            });
        } else {
            super.exit(callback);
        }
    }

    @Override
    public void moreApps() {
        // Posted to the UI thread, as the exit dialog is.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.getInstances().moreGame(getActivity());
            }
        });
    }

}
