// Stand-in for the Cafe community SDK and its service, which can't be had here. init takes the
// client id, secret and cafe id; startHome opens the cafe's home (with the recording and
// screenshot features set), told to the listener as onSdkStarted, or as onSdkError before init,
// after the call returns, on the main thread.
package com.fennolor.cafesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fennolor.cafesdk.listeners.CafeListener;
import com.zalmemex.eu.wok.stubs.ServiceRecorder;

import java.util.HashMap;

public class CafeManager {
    private static CafeListener listener;
    private static int cafeId = -1;
    private static boolean useVideoRecord;
    private static boolean useScreenshot;

    public static void setCafeListener(Activity activity, CafeListener cafeListener) {
        listener = cafeListener;
    }

    public static void init(Activity activity, String clientId, String clientSecret, int id, boolean debug) {
        ServiceRecorder.call("CafeManager", "init", clientId, clientSecret, id, debug);
        cafeId = id;
    }

    public static void setUseVideoRecord(Activity activity, boolean use) {
        useVideoRecord = use;
    }

    public static void setUseScreenshot(Activity activity, boolean use) {
        useScreenshot = use;
    }

    public static void startHome(Activity activity) {
        ServiceRecorder.call("CafeManager", "startHome");
        HashMap<String, String> map = new HashMap<>();
        String name;
        if (cafeId < 0) {
            name = "onSdkError";
            map.put("msg", "not initialised");
        } else {
            name = "onSdkStarted";
            map.put("cafeId", String.valueOf(cafeId));
            map.put("videoRecord", String.valueOf(useVideoRecord));
            map.put("screenshot", String.valueOf(useScreenshot));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onListener(name, map));
    }
}
