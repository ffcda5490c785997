/*
 * Action that enables or disables one kind of map gesture. It turns the gestureType name into an
 * int code and passes that code, with a strict boolean parsed from bEnable, to the engine manager.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetMapGestureEnabled implements LBSActionImplInterface {
    /**
     * Matching is case-sensitive: scroll gives 1, zoom 2, tilt 3 and rotate 4. Any other name,
     * including "Zoom", gives -1.
     */
    private int getGestureTypeFromStr(String gestureType) {
        int gType = -1;
        if (gestureType.equals("scroll")) {
            gType = 1;
        } else if (gestureType.equals("zoom")) {
            gType = 2;
        } else if (gestureType.equals("tilt")) {
            gType = 3;
        } else if (gestureType.equals("rotate")) {
            gType = 4;
        }
        return gType;
    }
    @Override
    public String action(Activity activity, Map<String, String> param) {
        String gestureType = param.get("gestureType");
        String bEnable = param.get("bEnable");
        if (LuaUIUtil.isStringEmpty(gestureType) || LuaUIUtil.isStringEmpty(bEnable)) {
            LBSLogUtil.LogI("action setMapGestureEnabled params error");
        } else {
            int gType = getGestureTypeFromStr(gestureType);
            // -1 marks an unknown gesture, which is dropped without any log.
            if (gType != -1) {
                // bEnable must be exactly "true" or "false". Any other value also makes no call,
                // so gestureType "scroll" with bEnable "yes" does nothing.
                if (bEnable.equals("true")) {
                    LBSEngineAPIManager.getInstance().setMapGestureEnabled(gType, true);
                }
                else if (bEnable.equals("false")) {
                    LBSEngineAPIManager.getInstance().setMapGestureEnabled(gType, false);
                }
            }
        }
        return "";
    }
}
