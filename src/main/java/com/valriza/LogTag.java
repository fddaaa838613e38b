package com.valriza;

import android.os.Process;
import android.util.Log;

/**
 * All public methods serialize on one lock. debug, info and verbose write only when the tag is
 * loggable at that level, while warn and error always write.
 */
public class LogTag {
    private final static String TAG = "ValriZa";
    private final static Object lock = new Object();

    // formats the message and prefixes it with the current thread id
    private static synchronized String formatMessage(String s, Object obj[]) {
        String s1;
        label0:
        {
            s1 = "";
            try {
                for (int i = 0; i < obj.length; i++) {
                    if (obj[i] instanceof String[]) {
                        obj[i] = arrayToString((String[]) obj[i]);
                    }
                }

                s1 = String.format(s, obj);
            } catch (Exception exception) {
                break label0;
            }
            StringBuilder stringbuilder = new StringBuilder();

            stringbuilder.append("[");
            long l = Process.myTid();

            stringbuilder.append(l).append("] ").append(s1);
            s1 = stringbuilder.toString();
        }
        return s1;
    }

    private static synchronized String arrayToString(String as[]) {
        if (as.length == 0) {
            return "[]";
        }
        StringBuilder stringbuilder = new StringBuilder("[");
        int i = 0;
        int j = as.length - 1;
        while (i < j) {
            stringbuilder.append(as[i]).append(", ");
            i++;
        }
        stringbuilder.append(as[j]).append("]");
        return stringbuilder.toString();
    }

    /**
     * Same as formatMessage but without the thread prefix. A format failure yields "".
     */
    private static synchronized String formatMessageRaw(String s, Object obj[]) {
        String s1 = "";
        try {
            for (int i = 0; i < obj.length; i++) {
                if (obj[i] instanceof String[]) {
                    obj[i] = arrayToString((String[]) obj[i]);
                }
            }

            s1 = String.format(s, obj);
        } catch (Exception exception) {
        }
        return s1;
    }

    public static void debug(String s, Object... obj) {
        synchronized (lock) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, formatMessage(s, obj));
            }
        }
    }

    public static void error(String s, Object... obj) {
        error(s, null, obj);
    }

    public static void error(String s, Throwable t, Object... obj) {
        synchronized (lock) {
            Log.e(TAG, formatMessageRaw(s, obj), t);
        }
    }

    public static void info(String s, Object... obj) {
        synchronized (lock) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, formatMessage(s, obj));
            }
        }
    }

    public static void verbose(String s, Object... obj) {
        synchronized (lock) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, formatMessage(s, obj));
            }
        }
    }

    public static void warn(String s, Object... obj) {
        synchronized (lock) {
            Log.w(TAG, formatMessage(s, obj));
        }
    }


}
