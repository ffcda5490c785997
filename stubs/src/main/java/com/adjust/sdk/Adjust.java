// Stand-in for the Adjust attribution SDK and its server, which can't be had here. Events are
// sent while the SDK is enabled and online, and queued while offline until it goes online again;
// a disabled SDK drops them. The server gives the device its adid on the first request made
// online, so getAdid is null until then (and again after gdprForgetMe, which also disables the
// SDK). The Google advertising id is the device's own, kept in SharedPreferences, and answers
// after the call returns, on the main thread.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zalmemex.eu.wok.stubs.ServiceRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static boolean enabled = true;
    private static boolean offline = false;
    private static String adid;
    private static final List<AdjustEvent> queue = new ArrayList<>();

    public static void trackEvent(AdjustEvent event) {
        if (!enabled) {
            return;
        }
        queue.add(event);
        send();
    }

    public static void setOfflineMode(boolean offlineMode) {
        offline = offlineMode;
        send();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
        send();
    }

    public static void gdprForgetMe(Context context) {
        ServiceRecorder.call("Adjust", "gdprForgetMe");
        enabled = false;
        adid = null;
        queue.clear();
    }

    public static String getAdid() {
        if (enabled && !offline && adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        return adid;
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        SharedPreferences prefs = context.getSharedPreferences("google_ads", Context.MODE_PRIVATE);
        if (!prefs.contains("adId")) {
            prefs.edit().putString("adId", UUID.randomUUID().toString()).apply();
        }
        String adId = prefs.getString("adId", null);
        new Handler(Looper.getMainLooper()).post(() -> onDeviceIdsRead.onGoogleAdIdRead(adId));
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    private static void send() {
        if (!enabled || offline) {
            return;
        }
        getAdid();
        for (AdjustEvent event : queue) {
            ServiceRecorder.call("Adjust", "trackEvent", event);
        }
        queue.clear();
    }
}
