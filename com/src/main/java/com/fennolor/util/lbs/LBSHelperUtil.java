package com.fennolor.util.lbs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fennolor.luaui.LuaUIUtil;

import java.util.HashMap;
import java.util.Map;

public class LBSHelperUtil {
    /**
     * Starts the activity the intent action names, narrowed to a package (and class) when given,
     * with the uri as data and every extra as a string extra. A missing activity is only logged.
     */
    public static void startActivity(Activity activity, String intentAction, String packageName, String className, String uri, HashMap<String, String> extras) {
        Intent intent = new Intent(intentAction);
        if (!LuaUIUtil.isStringEmpty(packageName) && !LuaUIUtil.isStringEmpty(className)) {
            intent.setClassName(packageName, className);
        } else if (!LuaUIUtil.isStringEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        if (!LuaUIUtil.isStringEmpty(uri)) {
            intent.setData(Uri.parse(uri));
        }
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LBSLogUtil.LogE("startActivity failed", e);
        }
    }
}
