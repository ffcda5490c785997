/*
 * Adds a single image view to a named parent through LBSEngineAPIManager once seven required keys
 * are present and position and size parse as floats; returns an empty string in every case.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddUIImage implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> params) {
        String viewName = params.get("viewName");
        String parentName = params.get("parentName");
        String uiType = params.get("uiType");
        String imgStr = params.get("imgStr");
        String posx = params.get("posx");
        String posy = params.get("posy");
        String width = params.get("width");
        String height = params.get("height");
        // As in the button action, uiType is optional and passed on even when null.
        if(LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(parentName) || LuaUIUtil.isStringEmpty(imgStr)
                || LuaUIUtil.isStringEmpty(posx) || LuaUIUtil.isStringEmpty(posy) || LuaUIUtil.isStringEmpty(width) || LuaUIUtil.isStringEmpty(height)){
            LBSLogUtil.LogI("action addUIImage params error");
            return "";
        }
        // A non-numeric position or size, such as width "auto", is printed and swallowed, so no
        // image is added.
        try{
            float fPosx = Float.parseFloat(posx);
            float fPosy = Float.parseFloat(posy);
            float fWidth = Float.parseFloat(width);
            float fHeight = Float.parseFloat(height);
            LBSEngineAPIManager.getInstance().addUIImage(viewName,parentName,uiType,imgStr,fPosx,fPosy,fWidth,fHeight);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
