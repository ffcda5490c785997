// Stand-in for the game's Firebase plug-in (com.zalmemex.firebaseplugin) over Firebase
// Crashlytics, which can't be had here. Each call answers whether it had what it sets: "userId"
// for setUserId, at least one key for setCustomCrashKey, "log" for setCustomCrashLog.
package com.zalmemex.firebaseplugin;

import com.zalmemex.eu.wok.stubs.ServiceRecorder;

import java.util.Map;

public class FirebaseCrashManager {
    private static final FirebaseCrashManager instance = new FirebaseCrashManager();

    public static FirebaseCrashManager getInstance() {
        return instance;
    }

    public boolean setUserId(Map<String, String> params) {
        String userId = params.get("userId");
        if (userId == null) {
            return false;
        }
        ServiceRecorder.call("Crashlytics", "setUserId", userId);
        return true;
    }

    public boolean setCustomCrashKey(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            ServiceRecorder.call("Crashlytics", "setCustomKey", e.getKey(), e.getValue());
        }
        return !params.isEmpty();
    }

    public boolean setCustomCrashLog(Map<String, String> params) {
        String log = params.get("log");
        if (log == null) {
            return false;
        }
        ServiceRecorder.call("Crashlytics", "log", log);
        return true;
    }
}
