/*
 * Action that parses the level parameter as a float and hands it to the engine manager as the
 * map's maximum zoom level.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetMapMaxZoomLevel implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> param) {
        String level = param.get("level");
        if (LuaUIUtil.isStringEmpty(level)) {
            LBSLogUtil.LogI("action setMapMaxZoomLevel params error");
        } else {
            // "18" becomes 18.0f. Text such as "abc" makes parseFloat throw NumberFormatException,
            // which this method does not catch.
            float flevel = java.lang.Float.parseFloat(level);
            LBSEngineAPIManager.getInstance().setMapMaxZoomLevel(flevel);
        }
        return "";
    }
}
