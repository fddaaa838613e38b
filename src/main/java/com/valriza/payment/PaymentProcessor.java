/*
 * Drives a payment through its stages and keeps the UI state between them. doPay starts a PayTask,
 * whose background step calls prePayment. prePayment picks and may replace the sdk, checks
 * connectivity, SIM and item mapping, registers the plugin's receiver and builds the JSON extras.
 * The sdk then reports back through onAction, which clears the progress indicator and dialog and
 * forwards success, failure or cancel. The plugin and sdkType values set by prePayment are read
 * later by executeSendSms, so prePayment must run first.
 */
package com.valriza.payment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.valriza.Config;
import com.valriza.ItemMapping;
import com.valriza.LogTag;
import com.valriza.NetConstants;
import com.valriza.event.EventEntry;
import com.valriza.framework.CocosInterface;
import com.valriza.framework.CocosPlugin;
import com.valriza.gui.BaseDialog;
import com.valriza.gui.PaymentDialog;
import com.valriza.gui.SkinManager;
import com.valriza.util.FileUtils;
import com.valriza.util.SmsConfigParser;
import com.valriza.util.SmsUtil.SmsSenderListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public final class PaymentProcessor extends PaymentManager {

    /**
     * The dialog opened by showDialog, or null; it is nulled whenever it is dismissed here, so
     * showDialog can build a new one.
     */
    private BaseDialog dialog;

    private String themeVersion;

    /**
     * Both flags are reset to false at the start of every prePayment and are otherwise changed
     * only through the setters.
     */
    private boolean customButtonOkPressed;
    private boolean customButtonCancelPressed;

    /**
     * The sdk last switched to, sent as the second part of the next switch report; it starts at
     * 0x100 before any switch.
     */
    private int sdkSwitchCode = 0x100;

    public PaymentProcessor(CocosInterface ccInc) {
        super(ccInc);
    }

    /**
     * Returns the extras JSON, or null after a failure has been reported; it may replace sdkType
     * along the way.
     */
    final JSONObject prePayment(int payMode, String itemCode, String cpParam, Map itemInfo) {
        LogTag.info("call prePayment(): payMode=" + payMode + ", itemCode=" + itemCode + ", cpParam=" + cpParam + ", map=" + itemInfo + ", sdkType=" + sdkType);

        final CocosInterface ci = ccInc;
        // Reporting mode, the DEFAULT sdk and paySpecial skip all sdk selection and checks; an
        // EXT_TYPE sdk always fails with EXT_PAY.
        if (ci.isReporting() || sdkType == IPaymentSdkType.DEFAULT || paySpecial) {
            // ignore
        } else if (sdkType == IPaymentSdkType.EXT_TYPE) {
            callPayFail(IPaymentResult.Status.EXT_PAY);
            return null;
        } else {
            // payMode 1 needs an active network and a non-empty cpParam.
            if (payMode == 1) {
                if (!ci.isActiveNetwork()) {
                    callPayFail(IPaymentResult.Status.NO_CONNECTIVITY);
                    return null;
                }

                if (TextUtils.isEmpty(cpParam)) {
                    callPayFail(IPaymentResult.Status.NO_CPPARAM);
                    return null;
                }
            }

            // An MDO sdk with no mapping for this item falls back to the sdk stored in preferences
            // when the stored province matches the SIM's province, and otherwise to GB.
            if (sdkType == IPaymentSdkType.MDO_TYPE && isItemEmpty(itemCode, sdkType)) {
                String currentProvisionCode = ci.getSharedPreferences("valriza_sdk_type", "province");
                if (!TextUtils.isEmpty(currentProvisionCode)
                        && currentProvisionCode.equals(ci.getLogCollector().getBiInfoProxy().simInfo().getProvinceCode())) {
                    sdkType = Integer.valueOf(ci.getSharedPreferences("valriza_sdk_type", "sdkType"));
                } else {
                    sdkType = IPaymentSdkType.GB_TYPE;
                }
            } else if (isPriceOverLimit(itemInfo) || !ci.getTelephonyUtility().getTelephonyInfo().isSimReady()
                    || Settings.System.getInt(ci.getActivity().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
                // Reached when the price is over the limit, the SIM is not ready, or airplane mode
                // is on. Without a network this fails with NO_SIM or NO_CONNECTIVITY. Otherwise a
                // plugin whose mccmnc is not "000000" is replaced by the default sdk for "000000".
                if (!ci.isActiveNetwork()) {
                    if (!ci.getTelephonyUtility().getTelephonyInfo().isSimReady()) {
                        callPayFail(IPaymentResult.Status.NO_SIM);
                        return null;
                    } else {
                        callPayFail(IPaymentResult.Status.NO_CONNECTIVITY);
                        return null;
                    }
                }

                if (!pluginManager.getPluginEntry(sdkType).mccmnc.equals("000000")) {
                    sdkType = ci.getDefaultPaymentSdk("000000");
                }
            }

            // A restrict mccmnc for the chosen plugin overrides the choice. A non-empty value
            // selects that mccmnc's default sdk, an empty value selects the overall default, and
            // null keeps the current sdk.
            String restrictMccmnc = ci.getRestrictMccmnc(pluginManager.getPluginMccmnc(sdkType));
            if (restrictMccmnc != null) {
                if (!TextUtils.isEmpty(restrictMccmnc)) {
                    sdkType = ci.getDefaultPaymentSdk(restrictMccmnc);
                } else {
                    sdkType = ci.getDefaultPaymentSdk();
                }
            }
        }

        // the item has no mapping for the selected sdk
        if (isItemEmpty(itemCode, sdkType)) {
            // Checked after selection, so it applies to the final sdkType, including when
            // selection was skipped.
            callPayFail(IPaymentResult.Status.NO_ITEM);
            return null;
        }

        // make sure the .lock file exists
        File cacheDir = FileUtils.getCacheDir(ci.getActivity());
        File lockFile = new File(cacheDir, ".lock");
        // A creation failure is only logged, and the payment goes on without the file.
        if (!lockFile.exists()) {
            try {
                lockFile.createNewFile();
            } catch (Exception ex) {
                LogTag.verbose("createNewFile error: " + ex);
            }
        }

        customButtonOkPressed = false;
        customButtonCancelPressed = false;

        // Kept on the instance so that executeSendSms later sends through this same plugin.
        plugin = pluginManager.getPlugin(sdkType);
        LogTag.debug("plugin: " + plugin);
        if (plugin != null) {
            plugin.registerPayReceiver(ci.getActivity());
        } else {
            callPayFail(IPaymentResult.Status.NO_SDK_CLASS);
            return null;
        }

        // The extras are the item info plus payMode and cpParam.
        JSONObject extra = mapToJson(itemInfo);
        Config.putJsonDataSafed(extra, "payMode", payMode);
        Config.putJsonDataSafed(extra, "cpParam", cpParam);

        return extra;
    }

    /**
     * Only INVALID and DEFAULT skip the lookup. Any exception during the lookup counts as not
     * empty, so a broken mapping does not end the payment here.
     */
    private static boolean isItemEmpty(String itemCode, int sdkType) {
        if (sdkType != IPaymentSdkType.INVALID && sdkType != IPaymentSdkType.DEFAULT) {
            try {
                return ItemMapping.isAllElementEmpty(ItemMapping.getPaySDKElement(itemCode, sdkType));
            } catch (Exception ex) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Hides the progress indicator and dismisses the dialog only if it is showing; a dialog that
     * is not showing stays referenced.
     */
    private void cleanupPayUi() {
        ccInc.getSmsUtil().hideProgress();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * itemPrice is parsed as a number: "3500" gives true and "3000" gives false. A missing or
     * non-numeric price is caught and gives false.
     */
    private static boolean isPriceOverLimit(Map map) {
        try {
            if (Double.valueOf((String) map.get("itemPrice")) > 3000) {
                LogTag.info("The price of the item [" + (String) map.get("itemName") + "] is more than 30 yuan.");
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public final void onSdkSwitched(int from, int to) {
        // Posts "1-previous-from-to": the first switch from 3 to 5 posts "1-256-3-5", and 5 is
        // then used as the previous value for the next report.
        ccInc.postSdkSwitchResult(String.valueOf(1) + "-" + String.valueOf(sdkSwitchCode) + "-" + String.valueOf(from)
                + "-" + String.valueOf(to));

        sdkSwitchCode = to;
    }

    @Override
    public final void doPay(final int payMode, final String itemCode, final String cpParam) {
        // Returns at once; the outcome arrives later through the pay callbacks.
        new PayTask(PaymentProcessor.this).execute(payMode, itemCode, cpParam);
    }

    @Override
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public final void executeSendSms() {
        // Passes this processor as the SMS listener.
        executeSendSms(this);
    }

    @Override
    public final void executeSendSms(SmsSenderListener listener) {
        if (ccInc.inTestMode()) {
            LogTag.debug("executeSendSms(): " + plugin);
        }

        // Does nothing when there is no plugin, such as before a successful prePayment.
        if (plugin != null) {
            ArrayList smsTemplates = new ArrayList();

            // a customtheme.co zip may carry its own sms templates, which are sent as they are
            File layoutDirFile = FileUtils.getSubDir(ccInc.getActivity(),
                    "layout/" + ccInc.getActivity().getPackageName() + File.separator);
            File layoutFile = FileUtils.getOrCreateFile(layoutDirFile, "customtheme.co", false);
            // Templates read from tiny_itemmapper.xml inside this zip, matched to the current item
            // code and operator, take precedence over the plugin's own SMS data.
            if (layoutFile.exists()) {
                ZipFile zipFile = null;
                InputStream is = null;

                int count = 0;
                try {
                    zipFile = new ZipFile(layoutFile.getPath());
                    ZipEntry entry = zipFile.getEntry("tiny_itemmapper.xml");
                    is = zipFile.getInputStream(entry);

                    SmsConfigParser smsTplParser = new SmsConfigParser(is);

                    smsTemplates = smsTplParser.getSmsTemplates(getItemCode(), ccInc.getOperator());
                    count = smsTemplates.size();
                } catch (Exception ex) {
                    LogTag.verbose("get tiny item ItemMapping file error.");
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ex) {
                        }
                    }

                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (Exception ex) {
                        }
                    }
                }

                // Each template map gives one address and one body at the same index, sent as one
                // batch.
                if (count > 0) {
                    String[] smsAddress = new String[count];
                    String[] smsBody = new String[count];

                    for (int i = 0; i < count; i++) {
                        smsAddress[i] = (String) ((Map) smsTemplates.get(i)).get("address");
                        smsBody[i] = (String) ((Map) smsTemplates.get(i)).get("body");
                    }

                    ccInc.getSmsUtil().send(smsAddress, smsBody, listener);
                    return;
                }
            }

            // A multi-SMS plugin sends a batch when createDataBatch returns data and otherwise
            // sends its address and body arrays; any other plugin sends a single message.
            if (plugin.isMultiSmsSend()) {
                String multiSmsData = plugin.createDataBatch();
                if (!TextUtils.isEmpty(multiSmsData)) {
                    ccInc.getSmsUtil().sendBatch(plugin.getMultiSmsAddress(), plugin.getMultiSmsBody(), multiSmsData,
                            listener);
                } else {
                    ccInc.getSmsUtil().send(plugin.getMultiSmsAddress(), plugin.getMultiSmsBody(), listener);
                }
            } else {
                ccInc.getSmsUtil().send(new String[]{plugin.getSmsAddress()}, new String[]{plugin.getSmsBody()}, listener);
            }
        }
    }

    @Override
    public final boolean getCustomButtonCancelPressed() {
        return customButtonCancelPressed;
    }

    @Override
    public final boolean getCustomButtonOkPressed() {
        return customButtonOkPressed;
    }

    @Override
    public final String getThemeVersion() {
        return themeVersion;
    }

    @Override
    public final void onAction(int action, int cause) {
        // Action 1 means success, 3 a send failure with the cause as the reason, 0 a timeout, 4 an
        // exception and 2 a cancel. Action 5 only cleans up the UI, 6 shows progress, and all
        // other values are ignored.
        switch (action) {
            case 1:
                cleanupPayUi();
                callPaySuccess();
                break;
            case 3:
                cleanupPayUi();
                callPayFail(IPaymentResult.Status.SEND_FAIL, String.valueOf(cause));
                break;
            case 6:
                ccInc.getSmsUtil().showProgress();
                break;
            case 0:
                cleanupPayUi();
                callPayFail(IPaymentResult.Status.SEND_TIME_OUT);
                break;
            case 4:
                cleanupPayUi();
                callPayFail(IPaymentResult.Status.EXCEPTION);
                break;
            case 2:
                cleanupPayUi();
                callPayCancel();
                break;
            case 5:
                cleanupPayUi();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onEventSuccess(EventEntry eventEntry) {
        if (ccInc.inTestMode()) {
            LogTag.debug("onEventSuccess(): " + eventEntry);
        }

        try {
            // Only event "0001" is handled: its theme is fetched by url and md5, and the url, the
            // md5 and both confirmation flags are saved under two_confirmation_config. Any
            // exception is only logged.
            if (eventEntry.getEventId().equals("0001")) {
                String url = (String) eventEntry.getEvents().get("url");
                String md5 = (String) eventEntry.getEvents().get("md5");
                String needTwoConfirmationPay = (String) eventEntry.getEvents().get("needTwoConfirmationPay");
                String needTwoConfirmationBack = (String) eventEntry.getEvents().get("needTwoConfirmationBack");

                // 下载更新主题
                SkinManager.getInstance().getCustomTheme(url, md5);

                Map map = new HashMap();
                map.put("url", url);
                map.put("md5", md5);
                map.put("two_confirmation_pay", needTwoConfirmationPay);
                map.put("two_confirmation_back", needTwoConfirmationBack);
                ccInc.saveSharedPreferences("two_confirmation_config", map);
            }
        } catch (Exception e) {
            LogTag.verbose("onEventSuccess error: " + e);
        }
    }

    @Override
    public final void payOnline(String itemCode, String uri, JSONObject payParams, PayOnlineListener listener) {
        // An empty or null uri defaults to /order/prepayment; payParams must not be null, because
        // toString is called on it.
        if (TextUtils.isEmpty(uri)) {
            uri = "/order/prepayment";
        }

        // The JSON body is posted to the server address from NetConstants, and the reply is
        // handled by PayOnlineResponseListener.
        ccInc.getHttpUtil().POST(NetConstants.getNewServerIp(ccInc.getActivity()), uri, "application/json", payParams.toString(), new PayOnlineResponseListener(this, listener));
    }

    /* Setter and Getter */
    @Override
    public final void setCustomButtonCancelPressed(boolean pressed) {
        customButtonCancelPressed = pressed;
    }

    @Override
    public final void setCustomButtonOkPressed(boolean pressed) {
        customButtonOkPressed = pressed;
    }

    @Override
    public final void setThemeVersion(String themeVersion) {
        this.themeVersion = themeVersion;
    }

    @Override
    public final void showDialog(CocosPlugin plugin, Map extras) {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs;
        // it gets a transparent, full-screen window.
        if (dialog == null || !dialog.isShowing()) {
            dialog = PaymentDialog.create(plugin, extras, this);

            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            dialog.show();
        }
    }
}
