/*
 * Derives a device UID from the device identifier, IMEI, IMSI and ICCID. It keeps the UID in a UID
 * XML store, together with the time the UID was first stored or last changed. generateUid
 * recomputes the UID on every call. If the store is empty it writes the UID silently; if the
 * stored UID differs it overwrites it and notifies an optional listener.
 */
package com.valriza;

import android.content.Context;
import android.text.TextUtils;

import com.valriza.xml.UidXmlParser;

import java.util.HashMap;
import java.util.UUID;

final class GUID {


    static String getUidTime(Context context) {
        return new UidXmlParser(context).getUidTime();
    }

    /**
     * Uses only hashCode values, so the same inputs always give the same UID, but different inputs
     * can collide. Missing identifiers are hashed as "".
     */
    static String generateUid(Context context, UidChangedListener listener) {
        TelephonyInfo telephonyInfo = new DualSimTelephonyInfo(context);
        String imei = telephonyInfo.getImei();
        String iccId = telephonyInfo.getIccId();
        String imsi = telephonyInfo.getImsi();
        String deviceId = new CachedValueProvider(context).getDeviceId();
        String imeiOrEmpty = null;
        if (!TextUtils.isEmpty(imei)) {
            imeiOrEmpty = imei;
        } else {
            imeiOrEmpty = "";
        }
        String imsiOrEmpty = null;
        if (!TextUtils.isEmpty(imsi)) {
            imsiOrEmpty = imsi;
        } else {
            imsiOrEmpty = "";
        }
        String iccIdOrEmpty = null;
        if (!TextUtils.isEmpty(iccId)) {
            iccIdOrEmpty = iccId;
        } else {
            iccIdOrEmpty = "";
        }
        long mostSigBits = 0;
        if (!TextUtils.isEmpty(deviceId)) {
            // The int hash is widened with sign extension, so a negative hash fills the upper 32
            // bits of mostSigBits with ones.
            mostSigBits = deviceId.hashCode();
        } else {
            mostSigBits = "".hashCode();
        }
        // The IMEI hash fills bits 32-63 and the ICCID hash fills bits 0-31. The IMSI hash is
        // shifted to bits 16-47 and ORed in, so it overlaps the low half of the IMEI bits and the
        // high half of the ICCID bits.
        long leastSigBits = ((long) imeiOrEmpty.hashCode() << 32) | ((imsiOrEmpty.hashCode() & 0xFFFFFFFFL) << 16) | (iccIdOrEmpty.hashCode() & 0xFFFFFFFFL);

        String uid = new UUID(mostSigBits, leastSigBits).toString();
        UidXmlParser parser = new UidXmlParser(context);
        String storedUid = parser.getUid();
        // First run: both uid and uid_time are written and the listener is not called.
        if (TextUtils.isEmpty(storedUid)) {
            HashMap values = new HashMap();
            values.put("uid", uid);
            values.put("uid_time", String.valueOf(System.currentTimeMillis()));
            parser.createXml(values);
        } else if (!storedUid.equals(uid)) {
            parser.setUid(uid);
            parser.setUidTime(String.valueOf(System.currentTimeMillis()));
            if (listener != null) {
                listener.onChanged(uid);
            }
        }
        return uid;
    }

    public interface UidChangedListener {
        public abstract void onChanged(String uid);
    }
}
