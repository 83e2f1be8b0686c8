package com.welravia.common.log;

import android.util.Log;

/**
 * Log wrapper of the common library. Silent until init(true) is called; CommApp.init turns it on
 * only when the application is debuggable.
 */
public class L {

    private static boolean isDebug = false;

    public static void init(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, safe(msg));
        }
    }

    /**
     * The simple name of the class is used as tag.
     */
    public static void d(Class<?> clazz, String msg) {
        d(clazz == null ? null : clazz.getSimpleName(), msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, safe(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, safe(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, safe(msg));
        }
    }

    // android.util.Log throws on a null message, e.g. L.e(TAG, e.getMessage())
    private static String safe(String msg) {
        return msg == null ? "null" : msg;
    }
}
