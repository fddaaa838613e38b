package com.valriza;

import android.content.Context;
import android.text.TextUtils;

import com.valriza.xml.UidXmlParser;

import java.util.HashMap;
import java.util.UUID;

final class GUID {


    static String getUidTime2(Context context) {
        String str = new UidXmlParser(context).getUidTime();
        return str;
    }

    /**
     * Builds a UUID whose high half is the hash of the cached value and whose low half mixes the
     * IMEI, IMSI and ICCID hashes. Missing IDs become empty strings, so hashing never meets null.
     */
    static String generateUid(Context context, UidChangedListener uidchangelistener) {
        TelephonyInfo dualsimtelephonyinfo = new DualSimTelephonyInfo(context);
        String s1 = dualsimtelephonyinfo.getImei();
        String s2 = dualsimtelephonyinfo.getIccId();
        String s3 = dualsimtelephonyinfo.getImsi();
        CachedValueProvider cachedvalueprovider = new CachedValueProvider(context);
        String s4 = cachedvalueprovider.getDeviceId();
        String s5 = null;
        if (!TextUtils.isEmpty(s1)) {
            s5 = s1;
        } else {
            s5 = "";
        }
        String s6 = null;
        if (!TextUtils.isEmpty(s3)) {
            s6 = s3;
        } else {
            s6 = "";
        }
        String s7 = null;
        if (!TextUtils.isEmpty(s2)) {
            s7 = s2;
        } else {
            s7 = "";
        }
        long l1 = 0;
        if (!TextUtils.isEmpty(s4)) {
            l1 = (long) s4.hashCode();
        } else {
            l1 = (long) "".hashCode();
        }
        long l3 = ((long) s5.hashCode() << 32) | ((s6.hashCode() & 0xFFFFFFFFL) << 16) | (s7.hashCode() & 0xFFFFFFFFL);

        String uid = new UUID(l1, l3).toString();
        UidXmlParser uidxmlparser = new UidXmlParser(context);
        String s10 = uidxmlparser.getUid();
        // A stored uid is replaced, and the listener called, only when the new value differs. An
        // unchanged uid keeps its original timestamp.
        if (TextUtils.isEmpty(s10)) {
            HashMap hashmap = new HashMap();
            hashmap.put("uid", uid);
            hashmap.put("uid_time", String.valueOf(System.currentTimeMillis()));
            uidxmlparser.createXml(hashmap);
        } else if (!s10.equals(uid)) {
            uidxmlparser.setUid(uid);
            uidxmlparser.setUidTime(String.valueOf(System.currentTimeMillis()));
            if (uidchangelistener != null) {
                uidchangelistener.onChanged(uid);
            }
        }
        return uid;
    }

    public interface UidChangedListener {
        public abstract void onChanged(String s);
    }
}
