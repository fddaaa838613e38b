/*
 * Declares the payment service's surface: environment checks such as test mode, service state,
 * network, operator and TelephonyUtility data, item configuration and per-SDK support, three
 * doPayment overloads, log and switch-result posting, preference storage, unique id access,
 * initialization and exit. IImSwitch and IReport add switch and reporting queries.
 */
package com.valriza.payment;

import android.content.Context;

import com.valriza.ValriZaCallback;
import com.valriza.ValriZaExitCallback;
import com.valriza.ValriZaListener;
import com.valriza.IAppInfo;
import com.valriza.TelephonyUtility;
import com.valriza.bi.ILogCollector;
import com.valriza.util.SmsSender;

import java.util.List;
import java.util.Map;

public abstract interface IPayment
        extends IImSwitch, IReport {
    public abstract boolean inTestMode();

    public abstract boolean inServiceState();

    public abstract IAppInfo getAppInfo();

    public abstract SmsSender getSmsUtil();

    public abstract ILogCollector getLogCollector();

    public abstract String getVersion();

    public abstract int getPaymentSdkType();

    /**
     * The two listener overloads differ only in listener type; PaymentListener2 adds onStart and
     * onFinished to the single result call.
     */
    public abstract void doPayment(Context context, String itemCode, int sdkType, String cpParam, PaymentListener listener);

    public abstract void doPayment(Context context, String itemCode, int sdkType, String cpParam, PaymentListener2 listener);

    public abstract String getChannelId(Context context);

    public abstract List getItemList();

    public abstract boolean getItemSwitch(Context context);

    public abstract boolean isSupportPayType(int sdkType);

    public abstract void postSdkSwitchResult(String result);

    public abstract void postLogFile(int type, String log);

    public abstract void showTips();

    public abstract void initialize(Context context, ValriZaCallback callback);

    public abstract void initialize(Context context, ValriZaListener listener);

    /**
     * This overload takes a PaymentCallback, which splits outcomes into separate success, failure
     * and cancel methods instead of one onResult.
     */
    public abstract void doPayment(Context context, String itemCode, String cpParam, PaymentCallback callback);

    public abstract long getNetworkTS();

    public abstract String getUid();

    public abstract String getUidGenTime();

    public abstract void endActivity(ValriZaExitCallback callback);

    public abstract void exit(Context context, ValriZaExitCallback callback);

    /**
     * saveSharedPreferences stores a whole map under one name, while getSharedPreferences reads
     * back one key as a String.
     */
    public abstract void saveSharedPreferences(String name, Map map);

    public abstract String getSharedPreferences(String name, String key);

    public abstract boolean isEmuPay();

    public abstract boolean isActiveNetwork();

    public abstract String getOperator();

    public abstract String getRestrictMccmnc(String mccmnc);

    public abstract int getDefaultPaymentSdk();

    public abstract int getDefaultPaymentSdk(String mccmnc);

    public abstract TelephonyUtility getTelephonyUtility();

    public abstract PaymentManager getPaymentManager();
}
