package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

/**
 * Starts location updates at the interval given by locationInterval.
 */
public class ActionStartLocation implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> param) {
        String locationInterval = param.get("locationInterval");
        if (LuaUIUtil.isStringEmpty(locationInterval)) {
            LBSLogUtil.LogE("action startLocation, params error");
        }
        // Parsing runs even after the empty-value log. Any failure, including a missing value, is
        // logged and startLocation is not called.
        try {
            int interval = Integer.parseInt(locationInterval);
            LBSEngineAPIManager.getInstance().startLocation(interval);
        } catch (Exception e) {
            LBSLogUtil.LogE("action startLocation, params error:" + locationInterval);
        }

        return "";
    }

}
