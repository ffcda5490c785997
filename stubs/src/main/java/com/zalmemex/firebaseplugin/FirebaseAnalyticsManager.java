// Stand-in for the game's Firebase plug-in (com.zalmemex.firebaseplugin) over Firebase Analytics,
// which can't be had here. logEventToFirebase sends the event named by "eventName" with the other
// entries as its parameters; Firebase drops an event whose name is not 1 to 40 letters, digits
// and underscores starting with a letter. Each entry of setUserPropertyToFirebase is one user
// property; setUserIDToFirebase sets "userId".
package com.zalmemex.firebaseplugin;

import android.app.Application;
import android.util.Log;

import com.zalmemex.eu.wok.stubs.ServiceRecorder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalyticsManager {
    private static final FirebaseAnalyticsManager instance = new FirebaseAnalyticsManager();

    public static FirebaseAnalyticsManager getInstance(Application application) {
        return instance;
    }

    public void logEventToFirebase(Map<String, String> params) {
        Map<String, String> eventParams = new HashMap<>(params);
        String eventName = eventParams.remove("eventName");
        if (eventName == null || !eventName.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            Log.e("FirebaseAnalytics", "event name is not valid, event dropped: " + eventName);
            return;
        }
        ServiceRecorder.call("FirebaseAnalytics", "logEvent", eventName, eventParams);
    }

    public void setUserPropertyToFirebase(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            ServiceRecorder.call("FirebaseAnalytics", "setUserProperty", e.getKey(), e.getValue());
        }
    }

    public void setUserIDToFirebase(Map<String, String> params) {
        ServiceRecorder.call("FirebaseAnalytics", "setUserId", params.get("userId"));
    }
}
