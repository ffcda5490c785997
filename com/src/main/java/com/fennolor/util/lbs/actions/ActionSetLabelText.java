/*
 * Action that sets the text of a named label through the engine manager. Both viewName and text
 * must be non-empty, while uiType is forwarded without a check.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetLabelText implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> param) {
        String viewName = param.get("viewName");
        String uiType = param.get("uiType");
        String text = param.get("text");
        // A missing value only writes a log line. No call is made, and the caller still gets the
        // same empty string as on success.
        if(LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(text)){
            LBSLogUtil.LogI("action changeUIImage params error");
        }else{
            LBSEngineAPIManager.getInstance().setLabelText(viewName, uiType, text);
        }
        return "";
    }
}
