// Stand-in for the game's Firebase plug-in (com.zalmemex.firebaseplugin) over Firebase Cloud
// Messaging, which can't be had here. The app's messaging token is made on first use. Subscribing
// to the topic "topic" answers function code 1 with {"topic", "isSuccess"}: a topic name must be
// 1 to 900 of letters, digits and -_.~%. The token answers with function code 0. Answers come
// after the call returns, on the main thread.
package com.zalmemex.firebaseplugin;

import android.os.Handler;
import android.os.Looper;

import com.zalmemex.eu.wok.stubs.ServiceRecorder;
import com.zalmemex.firebaseplugin.listeners.FirebaseMessageListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseMessageManager {
    private static final FirebaseMessageManager instance = new FirebaseMessageManager();
    private String token;

    public static FirebaseMessageManager getInstance() {
        return instance;
    }

    public void subscribeToTopic(Map<String, String> params, FirebaseMessageListener listener) {
        String topic = params.get("topic");
        boolean ok = topic != null && topic.matches("[a-zA-Z0-9-_.~%]{1,900}");
        if (ok) {
            ServiceRecorder.call("FirebaseMessaging", "subscribeToTopic", topic);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("topic", topic);
        result.put("isSuccess", ok);
        String json = new JSONObject(result).toString();
        new Handler(Looper.getMainLooper()).post(() -> listener.onListener(1, json));
    }

    public void unsubscribeFromTopic(Map<String, String> params) {
        ServiceRecorder.call("FirebaseMessaging", "unsubscribeFromTopic", params.get("topic"));
    }

    public void getFirebaseMessageToken(FirebaseMessageListener listener) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + UUID.randomUUID().toString().replace("-", "");
        }
        String t = token;
        new Handler(Looper.getMainLooper()).post(() -> listener.onListener(0, t));
    }
}
