/*
 * Handles a UID change once a telephony utility exists. If the phone is in service and the payment
 * service is bound with app info, the service gets a copy of the app info refreshed from the BI
 * game and SIM data. After that step, the API's app info is applied.
 */
package com.valriza;

final class UidChangeListener implements GUID.UidChangedListener {
    final ValriZaApi api;

    UidChangeListener(ValriZaApi api) {
        this.api = api;
    }

    @Override
    public final void onChanged(String newUid) {
        LogTag.debug("Uid changed to: " + newUid);
        // Without telephonyUtility, nothing happens, not even applyAppInfo.
        if (api.telephonyUtility != null) {
            boolean inService = api.telephonyUtility.getTelephonyInfo().isInService();
            if (api.inTestMode()) {
                LogTag.verbose("inService: " + inService);

            }
            if (inService) {
                IAppInfo app;
                if (api.payService != null) {
                    if (api.serviceBound && null != api.appInfo) {
                        try {
                            if (null == api.appInfo) {
                                app = new IAppInfo();
                            } else {
                                app = api.appInfo.clone();
                            }

                            // Fields come from the log collector's BI proxy, the package name and
                            // the default payment SDK. Any exception is only logged.
                            app.setAppId(api.logCollector.getBiInfoProxy().gameInfo().getAppID());
                            app.setAppName(api.logCollector.getBiInfoProxy().gameInfo().getAppName());
                            app.setAppVersion(api.logCollector.getBiInfoProxy().gameInfo().getAppVer());
                            app.setAppChannel(api.logCollector.getBiInfoProxy().gameInfo().getAppChannel());
                            app.setProvince(api.logCollector.getBiInfoProxy().simInfo().getProvinceCode());

                            app.setPackageName(api.context.getPackageName());
                            app.setSdkType(api.getDefaultPaymentSdk());
                            api.payService.setAppInfo(app);
                        } catch (Exception e) {
                            LogTag.verbose("error: " + e);
                        }

                    }
                }


            }

            // Runs whether or not the service update above took place.
            api.applyAppInfo(api.appInfo);
        }
    }
}
