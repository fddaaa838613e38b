/*
 * Wraps android.util.Log under one tag, formatting messages with String.format and expanding
 * String[] arguments to "[a, b]". debug, info and verbose log only when Log.isLoggable allows that
 * level for the tag; warn and error always log. Every level except error prefixes the message with
 * the calling thread's id. Each public call holds a shared lock while it formats and writes, so
 * these steps run one at a time across threads.
 */
package com.valriza;

import android.os.Process;
import android.util.Log;

public class LogTag {
    private final static String TAG = "ValriZa";
    private final static Object lock = new Object();

    // formats the message and prefixes it with the current thread id
    private static synchronized String formatMessage(String format, Object args[]) {
        String message;
        label0:
        {
            // On a format exception, message stays "" and the thread-id prefix is skipped, so an
            // empty line is logged.
            message = "";
            try {
                for (int i = 0; i < args.length; i++) {
                    // Changes the caller's argument array in place, replacing each String[]
                    // element with its text.
                    if (args[i] instanceof String[]) {
                        args[i] = arrayToString((String[]) args[i]);
                    }
                }

                message = String.format(format, args);
            } catch (Exception exception) {
                break label0;
            }
            StringBuilder sb = new StringBuilder();

            sb.append("[");
            long tid = Process.myTid();

            sb.append(tid).append("] ").append(message);
            message = sb.toString();
        }
        return message;
    }

    /**
     * An empty array gives "[]". Otherwise the elements are joined with ", " inside brackets, for
     * example {"a","b"} becomes "[a, b]"; null elements print as "null".
     */
    private static synchronized String arrayToString(String array[]) {
        if (array.length == 0) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("[");
        int i = 0;
        int last = array.length - 1;
        while (i < last) {
            sb.append(array[i]).append(", ");
            i++;
        }
        sb.append(array[last]).append("]");
        return sb.toString();
    }

    /**
     * Same as formatMessage but without the thread-id prefix; a format error yields "".
     */
    private static synchronized String formatMessageRaw(String format, Object args[]) {
        String message = "";
        try {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof String[]) {
                    args[i] = arrayToString((String[]) args[i]);
                }
            }

            message = String.format(format, args);
        } catch (Exception exception) {
        }
        return message;
    }

    public static void debug(String format, Object... args) {
        synchronized (lock) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, formatMessage(format, args));
            }
        }
    }

    public static void error(String format, Object... args) {
        // Passes null as the Throwable, so no stack trace is logged.
        error(format, null, args);
    }

    /**
     * A call such as error("msg", e) resolves to this overload, so e's stack trace is logged with
     * an empty argument list.
     */
    public static void error(String format, Throwable t, Object... args) {
        synchronized (lock) {
            Log.e(TAG, formatMessageRaw(format, args), t);
        }
    }

    public static void info(String format, Object... args) {
        synchronized (lock) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, formatMessage(format, args));
            }
        }
    }

    public static void verbose(String format, Object... args) {
        synchronized (lock) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, formatMessage(format, args));
            }
        }
    }

    public static void warn(String format, Object... args) {
        synchronized (lock) {
            Log.w(TAG, formatMessage(format, args));
        }
    }


}
