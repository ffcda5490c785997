/*
 * Action that switches debug logging on or off for both the LBS logger and the Lua UI logger from
 * a single bLog flag.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUILogUtil;
import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetLBSLog implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> param) {
        String bLog = param.get("bLog");
        if(LuaUIUtil.isStringEmpty(bLog)){
            LBSLogUtil.LogI("action setUILog params error");
        }else{
            // Only the exact strings "true" and "false" change the setting. Any other value, such
            // as "TRUE" or "1", returns early and leaves both loggers as they were.
            boolean log = false;
            if(bLog.equals("true")){
                log = true;
            }else if(bLog.equals("false")){
                log = false;
            }else{
                return "";
            }
            LBSLogUtil.setDebug(log);
            LuaUILogUtil.setDebug(log);
        }
        return "";
    }
}
