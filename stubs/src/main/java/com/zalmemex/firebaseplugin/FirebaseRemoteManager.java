// Stand-in for the game's Firebase plug-in (com.zalmemex.firebaseplugin) over Firebase Remote
// Config, which can't be had here. No parameters are published for this app, so a fetch succeeds
// (function code 0, {"isSuccess": true}, after the call returns, on the main thread) and
// activates nothing; getParam then answers Remote Config's default for a string, "". Defaults
// come from an xml resource; the game gives none (resource 0), so none are kept.
package com.zalmemex.firebaseplugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zalmemex.eu.wok.stubs.ServiceRecorder;
import com.zalmemex.firebaseplugin.listeners.FirebaseRemoteListener;

import java.util.Map;

public class FirebaseRemoteManager {
    private static final FirebaseRemoteManager instance = new FirebaseRemoteManager();

    public static FirebaseRemoteManager getInstance() {
        return instance;
    }

    public void setDefaultsAsync(int resId) {
    }

    public void fetchAndActive(Activity activity, FirebaseRemoteListener listener) {
        ServiceRecorder.call("FirebaseRemoteConfig", "fetchAndActivate");
        new Handler(Looper.getMainLooper()).post(() -> listener.onListener(0, "{\"isSuccess\":true}"));
    }

    /** paramType "0" is a string parameter, named by paramKey. */
    public String getParam(Map<String, String> params) {
        return "";
    }
}
