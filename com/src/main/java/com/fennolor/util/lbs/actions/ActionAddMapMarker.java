/*
 * Builds an LBSMapMarker from a string parameter map and hands it to LBSEngineAPIManager under
 * viewName. Position and viewName are required, and an unparsable position ends the action with
 * nothing added. Each optional field is parsed in its own try block, so one malformed value is
 * printed and skipped while the rest still apply. Whether any icon bitmap loaded decides which
 * manager method receives the marker.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;
import com.fennolor.util.lbs.LBSLogUtil;
import com.fennolor.util.lbs.LBSMapMarker;

import java.util.ArrayList;
import java.util.Map;

public class ActionAddMapMarker implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> params) {
        String latitudeStr = params.get("positionLat");
        String longtitudeStr = params.get("positionLng");
        String viewNameStr = params.get("viewName");
        if(LuaUIUtil.isStringEmpty(latitudeStr) || LuaUIUtil.isStringEmpty(longtitudeStr) || LuaUIUtil.isStringEmpty(viewNameStr)){
            LBSLogUtil.LogI("action addMapMarker params error");
            return "";
        }
        // Created first so each optional block below can fill it in on its own.
        LBSMapMarker markerOption = new LBSMapMarker();
        try{
            double latitude = Double.parseDouble(latitudeStr);
            double longtitude = Double.parseDouble(longtitudeStr);
            markerOption.setPosition(new LBSLatLng(latitude,longtitude));
        }catch (Exception e){
            // Unlike the optional fields, a bad position aborts the whole action.
            e.printStackTrace();
            return "";
        }
        boolean hasIcons = false;
        try{
            String iconNumStr = params.get("iconNum");
            // Without iconNum no icon is read, even if imgStr keys are present.
            if(!LuaUIUtil.isStringEmpty(iconNumStr)){
                int iconNum = Integer.parseInt(iconNumStr);
                ArrayList<Bitmap> bitmapList = new ArrayList<>();
                // Stops at the first empty key but only skips bitmaps that fail to load: with
                // iconNum 3, imgStr1 loading and imgStr2 empty, one icon is kept and imgStr3 is
                // never read.
                for(int i=1; i<iconNum+1;i++){
                    String strImg = params.get("imgStr"+i);
                    if(LuaUIUtil.isStringEmpty(strImg)){
                        break;
                    }
                    Bitmap bitmap = LuaUIUtil.loadBitmap(activity,strImg);
                    if(null != bitmap){
                        bitmapList.add(bitmap);
                    }
                }
                // hasIcons turns true only if at least one bitmap loaded; an exception in this
                // block, such as a non-numeric iconNum or a throwing loadBitmap, discards the list
                // and leaves it false.
                if(bitmapList.size() > 0){
                    markerOption.setIcons(bitmapList);
                    hasIcons = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // Parsed as an int, so "0.5" throws and the period stays unset.
            String periodStr = params.get("period");
            if(!LuaUIUtil.isStringEmpty(periodStr)){
                markerOption.setPeriod(Integer.parseInt(periodStr));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            String rotateStr = params.get("rotate");
            if(!LuaUIUtil.isStringEmpty(rotateStr)){
                markerOption.setRotate(Float.parseFloat(rotateStr));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // Flags accept only the exact strings "true" and "false"; anything else, such as
            // "TRUE" or "1", leaves the marker's own default, and the flag blocks below follow the
            // same rule.
            String isFlatStr = params.get("bFlat");
            if(!LuaUIUtil.isStringEmpty(isFlatStr)){
                if(isFlatStr.equals("true")){
                    markerOption.setFlat(true);
                }else if(isFlatStr.equals("false")){
                    markerOption.setFlat(false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            String isGpsStr = params.get("bGps");
            if(!LuaUIUtil.isStringEmpty(isGpsStr)){
                if(isGpsStr.equals("true")){
                    markerOption.setGps(true);
                }else if(isGpsStr.equals("false")){
                    markerOption.setGps(false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            String isDragableStr = params.get("bDragable");
            if(!LuaUIUtil.isStringEmpty(isDragableStr)){
                if(isDragableStr.equals("true")){
                    markerOption.setDragable(true);
                }else if(isDragableStr.equals("false")){
                    markerOption.setDragable(false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            String isMyLocationStr = params.get("bMyLocation");
            if(!LuaUIUtil.isStringEmpty(isMyLocationStr)){
                if(isMyLocationStr.equals("true")){
                    markerOption.setIsMyLocation(true);
                }else if(isMyLocationStr.equals("false")){
                    markerOption.setIsMyLocation(false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            String isEnableInfoWindowStr = params.get("bEnableInfoWindow");
            if(!LuaUIUtil.isStringEmpty(isEnableInfoWindowStr)){
                if(isEnableInfoWindowStr.equals("true")){
                    markerOption.setEnableInfoWindow(true);
                }else if(isEnableInfoWindowStr.equals("false")){
                    markerOption.setEnableInfoWindow(false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            String snippetStr = params.get("snippet");
            if(!LuaUIUtil.isStringEmpty(snippetStr)){
                markerOption.setSnippet(snippetStr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            String titleStr = params.get("title");
            if(!LuaUIUtil.isStringEmpty(titleStr)){
                markerOption.setTitle(titleStr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            String alphaStr = params.get("alpha");
            if(!LuaUIUtil.isStringEmpty(alphaStr)){
                // Alpha is parsed as a float with no range check here.
                markerOption.setAlpha(Float.parseFloat(alphaStr));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            String zIndexStr = params.get("zIndex");
            if(!LuaUIUtil.isStringEmpty(zIndexStr)){
                // zIndex is set only when given; otherwise the marker keeps whatever LBSMapMarker
                // starts with.
                markerOption.setzIndex(Float.parseFloat(zIndexStr));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // A marker with at least one loaded icon goes to addMapMarker; one with none, because no
        // icons were requested, none loaded or the icon block threw, goes to addAdvanceMapMarker.
        if(hasIcons){
            LBSEngineAPIManager.getInstance().addMapMarker(viewNameStr,markerOption);
        }else{
            LBSEngineAPIManager.getInstance().addAdvanceMapMarker(viewNameStr,markerOption);
        }
        // Empty string even when the marker was added, so the caller cannot tell success from
        // failure.
        return "";
    }
}
