// Stand-in for the maker's third-party share and login SDK (com.fennolor.sharesdk), an outside
// service that can't be had here: its log helper, which writes info lines only in debug mode.
package com.fennolor.sharesdk;

import android.util.Log;

public class ZLThirdLogUtil {
    private static boolean isDebug = false;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void logI(String msg) {
        if (isDebug) {
            Log.i("ZLThirdSDK", msg);
        }
    }
}
