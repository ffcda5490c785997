/*
 * Action that shows or hides the map dialog through the engine manager according to the bShow
 * parameter. It always returns an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionShowMapDialog implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> param) {
        String bShow = param.get("bShow");
        if (LuaUIUtil.isStringEmpty(bShow)) {
            LBSLogUtil.LogI("action showMapDialog params error");
        } else {
            // Matching is exact and case-sensitive, so "True" is rejected. A rejected value logs
            // the same error as a missing one.
            if (bShow.equals("true")) {
                LBSEngineAPIManager.getInstance().showMapDialog(true);
            } else if (bShow.equals("false")) {
                LBSEngineAPIManager.getInstance().showMapDialog(false);
            } else {
                LBSLogUtil.LogI("action showMapDialog params error");
            }
        }
        return "";
    }
}
