/*
 * Writes info and error messages to the Android log under one fixed tag, only while a static flag
 * is on. The flag starts off, so nothing is logged until setDebug(true).
 */
package com.fennolor.util.live;

import android.util.Log;

public class LiveLogUtil {

    private static boolean isDebug = false;
    private static final String Tag = "fennolorLive";
    public static void setDebug(boolean debug){
        isDebug = debug;
    }

    public static void LogI(String msg){
        if (isDebug){
            Log.i(Tag,msg);
        }
    }

    public static void LogE(String msg){
        if (isDebug){
            Log.e(Tag,msg);
        }
    }
}
