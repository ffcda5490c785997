/*
 * Adds a three-state image button to a named parent view through LBSEngineAPIManager, after
 * checking nine required keys and parsing position and size as floats; returns an empty string in
 * every case.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddUIButton implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> params) {
        String viewName = params.get("viewName");
        String parentName = params.get("parentName");
        String uiType = params.get("uiType");
        String imgStr_n = params.get("imgStr_Normal");
        String imgStr_p = params.get("imgStr_Press");
        String imgStr_d = params.get("imgStr_Disable");
        String posx = params.get("posx");
        String posy = params.get("posy");
        String width = params.get("width");
        String height = params.get("height");
        // uiType is not among the required keys, so it is passed on as read, which is null when
        // the key is absent.
        if(LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(parentName) || LuaUIUtil.isStringEmpty(imgStr_n) || LuaUIUtil.isStringEmpty(imgStr_p) || LuaUIUtil.isStringEmpty(imgStr_d)
           || LuaUIUtil.isStringEmpty(posx) || LuaUIUtil.isStringEmpty(posy) || LuaUIUtil.isStringEmpty(width) || LuaUIUtil.isStringEmpty(height)){
            LBSLogUtil.LogI("action addUIButton params error");
            return "";
        }
        // The image strings pass through unparsed; only the four numbers can fail here, and a
        // failure is printed and the button skipped.
        try{
            float fPosx = Float.parseFloat(posx);
            float fPosy = Float.parseFloat(posy);
            float fWidth = Float.parseFloat(width);
            float fHeight = Float.parseFloat(height);
            LBSEngineAPIManager.getInstance().addUIButton(viewName,parentName,uiType,imgStr_n,imgStr_p,imgStr_d,fPosx,fPosy,fWidth,fHeight);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
