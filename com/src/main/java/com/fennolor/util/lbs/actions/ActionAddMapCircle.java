/*
 * Turns a string parameter map into a circle drawn through LBSEngineAPIManager: five required keys
 * are checked, numbers are parsed, and optional strokeColor and zIndex get defaults; the result is
 * an empty string in every case.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddMapCircle implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> params) {
        String centerLatitudeStr = params.get("centerLat");
        String centerLongtitudeStr = params.get("centerLng");
        String radiusStr = params.get("radius");
        String widthStr = params.get("width");
        String fillColorStr = params.get("fillColor");
        // Any empty required key logs and returns before parsing, so nothing is drawn.
        if(LuaUIUtil.isStringEmpty(centerLatitudeStr) || LuaUIUtil.isStringEmpty(centerLongtitudeStr) || LuaUIUtil.isStringEmpty(radiusStr)
                || LuaUIUtil.isStringEmpty(widthStr) || LuaUIUtil.isStringEmpty(fillColorStr)){
            LBSLogUtil.LogI("action addMapCircle params error");
            return "";
        }
        String strokeColorStr = params.get("strokeColor");
        String zIndexStr = params.get("zIndex");
        // A parse failure anywhere in here is printed and swallowed and the circle is skipped; for
        // example fillColor "4278190335" exceeds int range, so parseInt throws.
        try{
            double centerLatitude = Double.parseDouble(centerLatitudeStr);
            double centerLongtitude = Double.parseDouble(centerLongtitudeStr);
            float radius = Float.parseFloat(radiusStr);
            float width = Float.parseFloat(widthStr);
            int fillColor = Integer.parseInt(fillColorStr);
            // Stroke color falls back to the fill color when strokeColor is absent.
            int strokeColor = fillColor;
            if(!LuaUIUtil.isStringEmpty(strokeColorStr)){
                strokeColor = Integer.parseInt(strokeColorStr);
            }
            // Default layer order when zIndex is absent.
            float zIndex = 1.0f;
            if(!LuaUIUtil.isStringEmpty(zIndexStr)){
                zIndex = Float.parseFloat(zIndexStr);
            }
            LBSEngineAPIManager.getInstance().addMapCircle(new LBSLatLng(centerLatitude,centerLongtitude),radius,width,fillColor,strokeColor,zIndex);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
