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

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later field.
     */
    public IAppInfo(Parcel parcel) {
        // Province defaults to "-1" in both constructors. Here the parcel value overwrites it.
        province = "-1";
        appName = parcel.readString();
        appId = parcel.readString();
        appVersion = parcel.readString();
        appChannel = parcel.readString();
        province = parcel.readString();
        packageName = parcel.readString();
        sdkType = parcel.readInt();
    }

    final void setSdkType(int i) {
        sdkType = i;
    }

    final void setAppName(String s) {
        appName = s;
    }

    final void setAppId(String s) {
        appId = s;
    }

    final void setAppVersion(String s) {
        appVersion = s;
    }

    /**
     * Field-by-field copy. Every field is a String or an int, so the copy shares no mutable state
     * with the original.
     */
    protected IAppInfo clone()
            throws CloneNotSupportedException {
        IAppInfo iappinfo = (IAppInfo) super.clone();
        return iappinfo;
    }

    final void setAppChannel(String s) {
        appChannel = s;
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    public int describeContents() {
        return 0;
    }

    final void setProvince(String s) {
        province = s;
    }

    final void setPackageName(String s) {
        packageName = s;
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

    public String toString() {
        StringBuilder stringbuilder = new StringBuilder();

        stringbuilder.append((new StringBuilder("[Name: ")).append(appName).toString());
        stringbuilder.append((new StringBuilder(", AppId: ")).append(appId).toString());
        stringbuilder.append((new StringBuilder(", Version: ")).append(appVersion).toString());
        stringbuilder.append((new StringBuilder(", Channel: ")).append(appChannel).toString());
        stringbuilder.append((new StringBuilder(", Province: ")).append(province).toString());
        stringbuilder.append((new StringBuilder(", Package: ")).append(packageName).toString());
        stringbuilder.append((new StringBuilder(", SdkType: ")).append(sdkType).toString());
        stringbuilder.append("]");
        return stringbuilder.toString();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(appName);
        parcel.writeString(appId);
        parcel.writeString(appVersion);
        parcel.writeString(appChannel);
        parcel.writeString(province);
        parcel.writeString(packageName);
        parcel.writeInt(sdkType);
    }


}
