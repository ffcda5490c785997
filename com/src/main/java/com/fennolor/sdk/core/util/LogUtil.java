package com.fennolor.sdk.core.util;

import android.util.Log;

/**
 * The UniSDK framework's log helper. Debug and info lines are written only while logging is on;
 * errors always are.
 */
public class LogUtil {
    private static boolean LOG = false;

    public static void setLOG(boolean log) {
        LOG = log;
    }

    public static void d(String tag, String msg) {
        if (LOG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
