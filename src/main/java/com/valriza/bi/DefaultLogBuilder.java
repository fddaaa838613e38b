/*
 * Turns the five info sources into flat JSON sections keyed by numeric strings, reading through
 * the proxy taken at construction. Each section method fetches its values again on every call, so
 * repeated body builds reflect the current state of the info objects. LogBuilder.buildBody calls
 * these methods and places the results into one body.
 */
package com.valriza.bi;

import com.valriza.Config;

import org.json.JSONObject;

public final class DefaultLogBuilder extends LogBuilder {
    private IBiInfo proxy;

    public DefaultLogBuilder(IBiInfo proxy) {
        super();
        // Calls getProxy on the argument and keeps only the result; given BiInfoManager this is a
        // new BiInfoProxy, given a BiInfoProxy it is that same object.
        this.proxy = proxy.getProxy();
    }

    @Override
    public final JSONObject globalSection() {
        JSONObject globalInfo = new JSONObject();
        // Global keys run from "2" to "4"; the app section uses 20–25, device 40–47, SIM 60–72 and
        // the log section 80–97, so each section's keys fall in their own range.
        Config.putJsonDataSafed(globalInfo, "2", proxy.globalInfo().getUID());
        Config.putJsonDataSafed(globalInfo, "3", proxy.globalInfo().getSDKSig());
        Config.putJsonDataSafed(globalInfo, "4", proxy.globalInfo().getUIDGenTime());
        return globalInfo;
    }

    @Override
    public final JSONObject deviceSection() {
        JSONObject deviceInfo = new JSONObject();
        // Each getter is called once per build; how null or empty values are stored depends on
        // Config.putJsonDataSafed.
        Config.putJsonDataSafed(deviceInfo, "40", proxy.deviceInfo().getAndroidID());
        Config.putJsonDataSafed(deviceInfo, "41", proxy.deviceInfo().getOSVer());
        Config.putJsonDataSafed(deviceInfo, "42", proxy.deviceInfo().getDeviceName());
        Config.putJsonDataSafed(deviceInfo, "43", proxy.deviceInfo().getImei());
        Config.putJsonDataSafed(deviceInfo, "44", proxy.deviceInfo().getMac());
        Config.putJsonDataSafed(deviceInfo, "45", proxy.deviceInfo().getRootStatus());
        Config.putJsonDataSafed(deviceInfo, "46", proxy.deviceInfo().getManufacturer());
        Config.putJsonDataSafed(deviceInfo, "47", proxy.deviceInfo().getModel());
        return deviceInfo;
    }

    @Override
    public final JSONObject appSection() {
        JSONObject appInfo = new JSONObject();
        // Uses the game info source; buildBody stores this object under "app".
        Config.putJsonDataSafed(appInfo, "20", proxy.gameInfo().getAppID());
        Config.putJsonDataSafed(appInfo, "21", proxy.gameInfo().getSDKVer());
        Config.putJsonDataSafed(appInfo, "22", proxy.gameInfo().getAppName());
        Config.putJsonDataSafed(appInfo, "23", proxy.gameInfo().getAppVer());
        Config.putJsonDataSafed(appInfo, "24", proxy.gameInfo().getPackageName());
        Config.putJsonDataSafed(appInfo, "25", proxy.gameInfo().getAppChannel());
        return appInfo;
    }

    @Override
    public final JSONObject simSection() {
        JSONObject simInfo = new JSONObject();
        // All thirteen SIM keys "60" through "72" are filled in sequence, one getter call for each
        // key.
        Config.putJsonDataSafed(simInfo, "60", proxy.simInfo().getSimType());
        Config.putJsonDataSafed(simInfo, "61", proxy.simInfo().getNetType());
        Config.putJsonDataSafed(simInfo, "62", proxy.simInfo().getIccId());
        Config.putJsonDataSafed(simInfo, "63", proxy.simInfo().getImsi());
        Config.putJsonDataSafed(simInfo, "64", proxy.simInfo().getRoam());
        Config.putJsonDataSafed(simInfo, "65", proxy.simInfo().getCountryCode());
        Config.putJsonDataSafed(simInfo, "66", proxy.simInfo().getProvinceCode());
        Config.putJsonDataSafed(simInfo, "67", proxy.simInfo().getCid());
        Config.putJsonDataSafed(simInfo, "68", proxy.simInfo().getLac());
        Config.putJsonDataSafed(simInfo, "69", proxy.simInfo().getMcc());
        Config.putJsonDataSafed(simInfo, "70", proxy.simInfo().getMnc());
        Config.putJsonDataSafed(simInfo, "71", proxy.simInfo().getLat());
        Config.putJsonDataSafed(simInfo, "72", proxy.simInfo().getLon());
        return simInfo;
    }

    @Override
    public final JSONObject logSection() {
        JSONObject infoLog = new JSONObject();
        // Keys skip "85" and "89"; any new pay field needs a key that does not collide with the
        // existing ones.
        Config.putJsonDataSafed(infoLog, "80", proxy.payInfo().getRecordTime());
        Config.putJsonDataSafed(infoLog, "81", proxy.payInfo().getRecordNetStatus());
        Config.putJsonDataSafed(infoLog, "82", proxy.payInfo().getPayTime());
        Config.putJsonDataSafed(infoLog, "83", proxy.payInfo().getOrderId());
        Config.putJsonDataSafed(infoLog, "84", proxy.payInfo().getItemCode());
        Config.putJsonDataSafed(infoLog, "86", proxy.payInfo().getPayResult());
        Config.putJsonDataSafed(infoLog, "87", proxy.payInfo().getPayResultParam());
        Config.putJsonDataSafed(infoLog, "88", proxy.payInfo().getPayResultTime());
        Config.putJsonDataSafed(infoLog, "90", proxy.payInfo().getMonthly());
        Config.putJsonDataSafed(infoLog, "91", proxy.payInfo().getPayType());
        Config.putJsonDataSafed(infoLog, "92", proxy.payInfo().getChannel());
        Config.putJsonDataSafed(infoLog, "93", proxy.payInfo().getPayChannel());
        Config.putJsonDataSafed(infoLog, "94", proxy.payInfo().getPayOkButtonStatus());
        Config.putJsonDataSafed(infoLog, "95", proxy.payInfo().getPayCancelButtonStatus());
        Config.putJsonDataSafed(infoLog, "96", proxy.payInfo().getCustomThemeVersion());
        Config.putJsonDataSafed(infoLog, "97", proxy.payInfo().getCustomOrderId());
        return infoLog;
    }

    @Override
    public final IBiInfo getProxy() {
        // Returns the proxy taken in the constructor, so LogCollectorImpl.getBiInfoProxy hands out
        // the same object on every call.
        return this.proxy;
    }
}
