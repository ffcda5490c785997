/*
 * Action that asks the engine manager to make a named view's image circular. It needs a non-empty
 * viewName and always returns an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetCircleImage implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> param) {
        String viewName = param.get("viewName");
        String uiType = param.get("uiType");
        if(LuaUIUtil.isStringEmpty(viewName)){
            LBSLogUtil.LogI("action setCircleImage params error");
        }else{
            // uiType is never checked, so an absent value is forwarded to setCircleImage as is.
            LBSEngineAPIManager.getInstance().setCircleImage(viewName, uiType);
        }
        return "";
    }
}
