/*
 * Carries an app's name, id, version, channel, province, package and SDK type, and moves them
 * between processes as a Parcelable. writeToParcel and the Parcel constructor must use the same
 * field order: name, id, version, channel, province, package, then sdkType. Changing the order on
 * one side alone would shift every later field. province is "-1" until it is set or read from a
 * parcel.
 */
package com.valriza;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * App identity passed to the payment service across processes. Setters are package-private, so
 * only code in com.valriza can change it.
 */
public class IAppInfo implements Parcelable, Cloneable {

    public static final String PACKAGE = "package";
    public static final String PROVINCE = "province";
    public static final String APP_NAME = "app_name";
    public static final String APP_ID = "app_id";
    public static final String APP_VERSION = "app_version";
    public static final String APP_CHANNEL = "app_channel";
    /**
     * Android looks up this static CREATOR field by name when rebuilding the class from a Parcel.
     */
    public static final Creator CREATOR = new AppInfoCreator();

    private String province;
    private String appName;
    private String appId;
    private String appVersion;
    private String appChannel;
    private String packageName;
    private int sdkType;

    public IAppInfo() {
        province = "-1";
    }

    public IAppInfo(Parcel parcel) {
        // The "-1" default is overwritten a few lines below by the parceled province, which may
        // itself be null.
        province = "-1";
        appName = parcel.readString();
        appId = parcel.readString();
        appVersion = parcel.readString();
        appChannel = parcel.readString();
        province = parcel.readString();
        packageName = parcel.readString();
        sdkType = parcel.readInt();
    }

    final void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    final void setAppName(String appName) {
        this.appName = appName;
    }

    final void setAppId(String appId) {
        this.appId = appId;
    }

    final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Object.clone copies the fields one by one. Because the class implements Cloneable, the call
     * does not throw.
     */
    protected IAppInfo clone()
            throws CloneNotSupportedException {
        return (IAppInfo) super.clone();
    }

    final void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    public int describeContents() {
        return 0;
    }

    final void setProvince(String province) {
        this.province = province;
    }

    final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }


    public String getPackage() {
        return packageName;
    }

    public String getProvince() {
        return province;
    }


    public int getSdkType() {
        return sdkType;
    }

    /**
     * Null fields print as "null".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append((new StringBuilder("[Name: ")).append(appName).toString());
        sb.append((new StringBuilder(", AppId: ")).append(appId).toString());
        sb.append((new StringBuilder(", Version: ")).append(appVersion).toString());
        sb.append((new StringBuilder(", Channel: ")).append(appChannel).toString());
        sb.append((new StringBuilder(", Province: ")).append(province).toString());
        sb.append((new StringBuilder(", Package: ")).append(packageName).toString());
        sb.append((new StringBuilder(", SdkType: ")).append(sdkType).toString());
        sb.append("]");
        return sb.toString();
    }

    /**
     * The flags argument is ignored; every field is written the same way regardless of flags.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(appName);
        parcel.writeString(appId);
        parcel.writeString(appVersion);
        parcel.writeString(appChannel);
        parcel.writeString(province);
        parcel.writeString(packageName);
        parcel.writeInt(sdkType);
    }


}
