/*
 * Handles an add-map-text action by reading eight string parameters, rejecting the call if any is
 * empty, parsing the numeric ones and passing text, position and style to the LBSEngineAPIManager
 * singleton's addMapText. It returns "" on every path, so callers cannot tell success from failure
 * by the return value.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddMapText implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> params) {
        String latitudeStr = params.get("positionLat");
        String longtitudeStr = params.get("positionLng");
        String rotateStr = params.get("rotate");
        String textStr = params.get("text");
        String backColorStr = params.get("backColor");
        String fontColorStr = params.get("fontColor");
        String fontSizeStr = params.get("fontSize");
        String fontNameStr = params.get("fontName");
        // All eight params are required, including fontName.
        if(LuaUIUtil.isStringEmpty(latitudeStr) || LuaUIUtil.isStringEmpty(longtitudeStr) || LuaUIUtil.isStringEmpty(rotateStr)
        || LuaUIUtil.isStringEmpty(textStr) || LuaUIUtil.isStringEmpty(backColorStr) || LuaUIUtil.isStringEmpty(fontColorStr)
         || LuaUIUtil.isStringEmpty(fontSizeStr) || LuaUIUtil.isStringEmpty(fontNameStr)){
            LBSLogUtil.LogI("action addMapText params error");
            return "";
        }
        // A malformed number throws NumberFormatException, which is caught and printed, so no text
        // is drawn; any exception thrown from addMapText is swallowed the same way.
        try{
            double latitude = Double.parseDouble(latitudeStr);
            double longtitude = Double.parseDouble(longtitudeStr);
            // Rotation keeps its fraction, unlike fontSize.
            float rotate = Float.parseFloat(rotateStr);
            // Colors and size parse as floating point and then truncate, so "16.7" becomes 16.
            // Colors go through double, which holds every 32-bit value, and wrap to int, so
            // "4278190080" gives the same color as "-16777216".
            int backColor = (int)(long)Double.parseDouble(backColorStr);
            int fontColor = (int)(long)Double.parseDouble(fontColorStr);
            int fontSize = (int)Float.parseFloat(fontSizeStr);
            LBSEngineAPIManager.getInstance().addMapText(new LBSLatLng(latitude,longtitude),rotate,textStr,backColor,fontColor,fontSize,fontNameStr);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
