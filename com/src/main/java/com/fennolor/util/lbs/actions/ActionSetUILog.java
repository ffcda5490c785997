/*
 * Action that turns Lua UI debug logging on or off from the bLog flag. It leaves the LBS logger
 * untouched.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUILogUtil;
import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetUILog implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> param) {
        String bLog = param.get("bLog");
        if(LuaUIUtil.isStringEmpty(bLog)){
            LBSLogUtil.LogI("action setUILog params error");
        }else{
            // Only the exact strings "true" and "false" reach setDebug. Any other value, such as
            // "yes", returns early without logging and keeps the current setting.
            boolean log = false;
            if(bLog.equals("true")){
                log = true;
            }else if(bLog.equals("false")){
                log = false;
            }else{
                return "";
            }
            LuaUILogUtil.setDebug(log);
        }
        return "";
    }
}
