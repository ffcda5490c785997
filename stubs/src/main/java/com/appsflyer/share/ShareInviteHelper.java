// Stand-in for the AppsFlyer SDK (see com.appsflyer.AppsFlyerLib): invite links and their logging.
package com.appsflyer.share;

import android.content.Context;

import com.zalmemex.eu.wok.stubs.ServiceRecorder;

import java.util.Map;

public class ShareInviteHelper {
    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator();
    }

    public static void logInvite(Context context, String channel, Map<String, String> params) {
        ServiceRecorder.call("AppsFlyerLib", "logInvite", channel, params);
    }
}
