/*
 * Action that turns the map's building display on or off through the engine manager, based on the
 * bEnable parameter.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetShowBuildingEnabled implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> param) {
        String bEnable = param.get("bEnable");
        if (LuaUIUtil.isStringEmpty(bEnable)) {
            LBSLogUtil.LogI("action setShowBuildingEnabled params error");
        } else {
            // Any non-empty value other than exactly "true", including "TRUE" or "yes", disables
            // buildings instead of being ignored.
            if (bEnable.equals("true")) {
                LBSEngineAPIManager.getInstance().setShowBuildingEnabled(true);
            } else {
                LBSEngineAPIManager.getInstance().setShowBuildingEnabled(false);
            }
        }
        return "";
    }
}
