package com.welravia.network.log;

import android.util.Log;

/**
 * Log wrapper of the network library. Silent until init(true); NetWorkApp.init turns it on only
 * when the application is debuggable.
 */
public class NetWorkL {

    private static boolean isDebug = false;

    public static void init(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, safe(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, safe(msg));
        }
    }

    // android.util.Log throws on a null message, e.g. NetWorkL.e(TAG, e.getMessage())
    private static String safe(String msg) {
        return msg == null ? "null" : msg;
    }
}
