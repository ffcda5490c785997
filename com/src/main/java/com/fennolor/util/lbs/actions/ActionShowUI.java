package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

/**
 * Action that shows or hides a named view through the engine manager. viewName and bShow are
 * required, and uiType is forwarded without a check.
 */
public class ActionShowUI implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> param) {
        String viewName = param.get("viewName");
        String bShow = param.get("bShow");
        String uiType = param.get("uiType");
        if (LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(bShow)) {
            LBSLogUtil.LogI("action showUI params error");
        } else {
            // Only exact "true" or "false" make a call. Any other bShow value is ignored without a
            // log line, unlike the dialog action.
            if (bShow.equals("true")) {
                LBSEngineAPIManager.getInstance().showUI(viewName, uiType, true);
            } else if (bShow.equals("false")) {
                LBSEngineAPIManager.getInstance().showUI(viewName, uiType, false);
            }
        }
        return "";
    }
}
