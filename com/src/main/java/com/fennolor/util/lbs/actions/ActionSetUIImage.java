/*
 * Action that changes the image of a named view through the engine manager. viewName and imgStr
 * must be non-empty, and uiType is forwarded without a check.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetUIImage implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> param) {
        String viewName = param.get("viewName");
        String uiType = param.get("uiType");
        String imgStr = param.get("imgStr");
        // When a value is missing, the method only logs and still returns an empty string, so
        // callers cannot tell success from failure.
        if(LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(imgStr)){
            LBSLogUtil.LogI("action changeUIImage params error");
        }else{
            LBSEngineAPIManager.getInstance().setUIImage(viewName, uiType, imgStr);
        }
        return "";
    }
}
