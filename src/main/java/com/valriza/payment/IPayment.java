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

/**
 * Payment facade. It adds payment, identity, network, persistence and telephony queries to the
 * switch and reporting interfaces.
 */
public abstract interface IPayment
        extends IImSwtich, IReport {
    public abstract boolean inTestMode();

    public abstract boolean inServiceState();

    public abstract IAppInfo getAppInfo();

    public abstract SmsSender getSmsUtil();

    public abstract ILogCollector getLogCollector();

    public abstract String getVersion();

    public abstract int getPaymentSdkType();

    /**
     * The two overloads differ only in how the result is delivered. PaymentListener gets onResult;
     * PaymentListener2 also gets onStart and onFinished.
     */
    public abstract void doPayment(Context paramContext, String paramString1, int paramInt, String paramString2, PaymentListener paramPaymentListener);

    public abstract void doPayment(Context paramContext, String paramString1, int paramInt, String paramString2, PaymentListener2 paramPaymentListener2);

    public abstract String getChannelId(Context paramContext);

    public abstract List getItemList();

    public abstract boolean getItemSwitch(Context paramContext);

    public abstract boolean isSupportPayType(int paramInt);

    public abstract void postSdkSwitchResult(String paramString);

    public abstract void postLogFile(int paramInt, String paramString);

    public abstract void showTips();

    /**
     * One initializer for each kind of callback.
     */
    public abstract void initialize(Context paramContext, ValriZaCallback paramValriZaCallback);

    public abstract void initialize(Context paramContext, ValriZaListener paramcocosPayListener);

    /**
     * This overload reports through PaymentCallback, which splits results into success, failure
     * and cancellation.
     */
    public abstract void doPayment(Context paramContext, String paramString1, String paramString2, PaymentCallback paramPaymentCallback);

    public abstract long getNetworkTS();

    public abstract String getUid();

    public abstract String getUidGenTime();

    public abstract void endActivity(ValriZaExitCallback paramValriZaExitCallback);

    public abstract void exit(Context paramContext, ValriZaExitCallback paramValriZaExitCallback);

    public abstract void saveSharedPreferences(String paramString, Map paramMap);

    public abstract String getSharedPreferences(String paramString1, String paramString2);

    public abstract boolean isEmuPay();

    public abstract boolean isActiveNetwork();

    public abstract String getOperator();

    public abstract String getRestrictMccmnc(String paramString);

    public abstract int getDefaultPaymentSdk();

    public abstract int getDefaultPaymentSdk(String paramString);

    public abstract TelephonyUtility getTelephonyUtility();

    public abstract PaymentManager getPaymentManager();
}
