// Stand-in for the maker's third-party share and login SDK (com.fennolor.sharesdk), an outside
// service that can't be had here. customAction on platform 1004 (Facebook) answers
// "requestFacebookUserInfo" with the id and name of the Facebook user logged in on the device
// (SharedPreferences "facebook_login", written by FennoLorSDK.loginThirdPlatform), or a "msg"
// when nobody is; it answers after the call returns, on the main thread.
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zalmemex.eu.wok.stubs.ServiceRecorder;

import java.util.HashMap;

public class ZLThirdParty {
    private static final ZLThirdParty instance = new ZLThirdParty();

    public static ZLThirdParty getInstance() {
        return instance;
    }

    public void customAction(Activity activity, int platform, String function, HashMap<String, String> params,
            ZLThirdSDKCustomActionCallback callback) {
        ServiceRecorder.call("ZLThirdParty", "customAction", platform, function, params);
        SharedPreferences facebook = activity.getSharedPreferences("facebook_login", Context.MODE_PRIVATE);
        HashMap<String, String> result = new HashMap<>();
        if (platform != 1004 || !function.equals("requestFacebookUserInfo")) {
            result.put("msg", "unsupported " + platform + " " + function);
        } else if (!facebook.contains("userId")) {
            result.put("msg", "no Facebook user logged in");
        } else {
            result.put("id", facebook.getString("userId", ""));
            result.put("name", facebook.getString("name", ""));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCustomActionCallback(result));
    }
}
