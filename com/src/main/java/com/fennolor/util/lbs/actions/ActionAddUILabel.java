/*
 * Adds a text label to a named parent through LBSEngineAPIManager, checking ten required keys and
 * converting position, size, stroke width and two ARGB colors to numbers; returns an empty string
 * in every case.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddUILabel implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> params) {
        String viewName = params.get("viewName");
        String parentName = params.get("parentName");
        String uiType = params.get("uiType");
        String posx = params.get("posx");
        String posy = params.get("posy");
        String text = params.get("text");
        String font = params.get("font");
        String size = params.get("size");
        String colorARGB = params.get("colorARGB");
        String strokeWidth = params.get("strokeWidth");
        String strokeARGB = params.get("strokeARGB");

        // uiType is the only value read that is not required, and it is passed on as read.
        if(LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(parentName) || LuaUIUtil.isStringEmpty(text)
           || LuaUIUtil.isStringEmpty(posx) || LuaUIUtil.isStringEmpty(posy) || LuaUIUtil.isStringEmpty(font)
           || LuaUIUtil.isStringEmpty(size) || LuaUIUtil.isStringEmpty(colorARGB) || LuaUIUtil.isStringEmpty(strokeWidth)
           || LuaUIUtil.isStringEmpty(strokeARGB)){
            LBSLogUtil.LogI("action addUILabel params error");
            return "";
        }
        // Any conversion failure is printed and swallowed, and no label is added.
        try{
            float fPosx = Float.parseFloat(posx);
            float fPosy = Float.parseFloat(posy);
            float fsize = Float.parseFloat(size);
            // Colors go through double, which holds every 32-bit value, and wrap to int, so an
            // unsigned ARGB such as 4278190335 gives the same color as -16776961.
            int colorARGBInt = (int)(long)Double.parseDouble(colorARGB);
            // Stroke width is parsed as an int and then widened to float, so "2" works but "1.5"
            // throws and skips the label, while size accepts decimals.
            float fStrokeWidth = Integer.parseInt(strokeWidth);
            // The stroke color uses the same double-to-int wrap as the text color.
            int strokeARGBInt = (int)(long)Double.parseDouble(strokeARGB);
            LBSEngineAPIManager.getInstance().addUILabel(viewName,parentName,uiType,fPosx,fPosy,text,font,fsize,colorARGBInt,fStrokeWidth,strokeARGBInt);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
