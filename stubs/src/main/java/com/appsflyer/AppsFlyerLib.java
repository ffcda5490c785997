// Stand-in for the AppsFlyer attribution SDK and its server, which can't be had here. The
// device's AppsFlyer id is made on first use and kept in SharedPreferences. logEvent sends the
// event with the settings made so far (customer user id, currency, store) and answers after the
// call returns, on the main thread: an event without a name is refused with error 400.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.zalmemex.eu.wok.stubs.ServiceRecorder;

import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String customerUserId;
    private String currencyCode;
    private String outOfStore;
    private int minTimeBetweenSessions;
    private String appInviteOneLink;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        if (!prefs.contains("uid")) {
            prefs.edit().putString("uid", System.currentTimeMillis() + "-" + (new Random().nextLong() & Long.MAX_VALUE)).apply();
        }
        return prefs.getString("uid", null);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setMinTimeBetweenSessions(int seconds) {
        minTimeBetweenSessions = seconds;
    }

    public void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public void setOutOfStore(String store) {
        outOfStore = store;
    }

    public void setAppInviteOneLink(String oneLinkId) {
        appInviteOneLink = oneLinkId;
    }

    /** The OneLink id set for invites, which LinkGenerator reads. */
    public String getAppInviteOneLink() {
        return appInviteOneLink;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(eventName)) {
            main.post(() -> listener.onError(400, "event name is empty"));
            return;
        }
        ServiceRecorder.call("AppsFlyerLib", "logEvent", eventName, eventValues, "customerUserId=" + customerUserId,
                "currency=" + currencyCode, "store=" + outOfStore, "minTimeBetweenSessions=" + minTimeBetweenSessions);
        main.post(listener::onSuccess);
    }
}
