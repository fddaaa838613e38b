/*
 * SMS billing plugin. execute answers "do_payment" with a locally generated order id on the
 * offline callPay path. executePay collects the UniPaySmsConfig values, the pay code and the item
 * details into a map for showPayDialog. getSmsAddress and getSmsBody give the destination and text
 * of the billing message, with the text built by PhoneUtils.getMsgString from the same CpId, pay
 * code and Channel values.
 */
package com.valriza.sdk;

import android.text.TextUtils;

import com.valriza.framework.CocosArgs;
import com.valriza.framework.CocosInterface;
import com.valriza.framework.CocosPlugin;
import com.unicom.jni.sdk.PhoneUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 联通短信。
 */
public class UniSmsSdk extends CocosPlugin {
    /**
     * Keys inside the UniPaySmsConfig group, except payCode, which is looked up as a per-item SDK
     * parameter.
     */
    public static final String UNIPAYSMS_SDK_CPID = "CpId";// 运营商UniSMS分配的CPID
    public static final String UNIPAYSMS_SDK_CHANNEL = "Channel";// 运营商UniSMS分配的渠道号
    public static final String UNIPAYSMS_SDK_CONTENT_NAME = "ContentName";// 运营商UniSMS分配的游戏名称
    public static final String UNIPAYSMS_SDK_CONFIG = "UniPaySmsConfig";
    public static final String UNIPAYSMS_PAY_CODE = "payCode";// 运营商UniSMS分配的计费代码串

    @Override
    protected void initialize(CocosInterface ccInc) {
        super.initialize(ccInc);
    }

    @Override
    public String getSmsAddress() {
        return "10655198000";
    }

    @Override
    public String getSmsBody() {

        String body = null;
        try {
            // Any exception from the config lookups or PhoneUtils is swallowed, and the body is
            // returned as null.
            body = PhoneUtils.getMsgString(getActivity(), getUniPaySmsCpId(), getSdkParam(UNIPAYSMS_PAY_CODE), 
                    getUniPaySmsChannel());
        } catch (Exception e) {
            // ignore
        }
        return body;
    }

    private String getUniPaySmsChannel() throws Exception {
        return getSdkConfigParam(UNIPAYSMS_SDK_CONFIG, UNIPAYSMS_SDK_CHANNEL);
    }

    private String getUniPaySmsContentName() throws Exception {
        return getSdkConfigParam(UNIPAYSMS_SDK_CONFIG, UNIPAYSMS_SDK_CONTENT_NAME);
    }

    private String getUniPaySmsCpId() throws Exception {
        return getSdkConfigParam(UNIPAYSMS_SDK_CONFIG, UNIPAYSMS_SDK_CPID);
    }

    @Override
    protected void executePay(boolean online, CocosArgs args) throws Exception {
        Map<String, String> extraInfo = new HashMap<String, String>();

        // "ContentName" from config and "contentName" from the app name are separate entries,
        // because HashMap keys are case-sensitive.
        extraInfo.put("ContentName", getUniPaySmsContentName());
        extraInfo.put("Channel", getUniPaySmsChannel());
        extraInfo.put("CpId", getUniPaySmsCpId());

        // A null or empty payCode is stored as "" rather than left null.
        extraInfo.put(UNIPAYSMS_PAY_CODE,(TextUtils.isEmpty(getSdkParam(UNIPAYSMS_PAY_CODE)))?"":getSdkParam(UNIPAYSMS_PAY_CODE));// 运营商计费编码串

        extraInfo.put("itemName", args.getString("itemName"));
		extraInfo.put("itemPrice", args.getString("itemPrice"));
		extraInfo.put("itemNumber", args.getString("itemNumber"));
		extraInfo.put("contentName", ccInc.getAppInfo().getAppName());
		showPayDialog(this,extraInfo);
    }

    @Override
    protected boolean execute(String action, CocosArgs args, Object callback)
            throws Exception {
        boolean result = false;
        
        if (action.equals("do_payment")) {
            // The order id is used as generated, without padding, and the online path is never
            // taken.
            String orderId = generateWeakConnectionOrderId();
            callPay(false, orderId, args);
            result = true;
        }

        return result;
    }
}
