/*
 * Builds a point list from pointNum and numbered pointx/pointy keys and asks LBSEngineAPIManager
 * to draw a navigate arrow with the given color, width and optional zIndex; it returns an empty
 * string in every case.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.ArrayList;
import java.util.Map;

//绘制箭头
public class ActionAddMapNavigateArrow implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> params) {
        String pointNumStr = params.get("pointNum");
        String colorStr = params.get("color");
        String widthStr = params.get("width");
        if(LuaUIUtil.isStringEmpty(pointNumStr) || LuaUIUtil.isStringEmpty(colorStr) || LuaUIUtil.isStringEmpty(widthStr)){
            LBSLogUtil.LogI("action addMapNavigateArrow params error");
            return "";
        }
        try{
            int pointNum = Integer.parseInt(pointNumStr);
            int color = Integer.parseInt(colorStr);
            float width = Float.parseFloat(widthStr);
            ArrayList<LBSLatLng> points = new ArrayList<>();
            for(int i=1;i<pointNum+1;i++){
                // Keys run pointx1/pointy1 to pointxN/pointyN, with x in the slot the circle
                // action fills with latitude; a missing or non-numeric pair throws, and the catch
                // drops the whole arrow.
                double x = Double.parseDouble(params.get("pointx"+i));
                double y = Double.parseDouble(params.get("pointy"+i));
                points.add(new LBSLatLng(x,y));
            }
            // Default zIndex 1.0 when absent.
            float zIndex = 1.0f;
            String zIndexStr = params.get("zIndex");
            if(!LuaUIUtil.isStringEmpty(zIndexStr)){
                zIndex = Float.parseFloat(zIndexStr);
            }
            // Fewer than two points, e.g. pointNum 1 or 0, logs and returns without drawing.
            if(points.size() < 2){
                LBSLogUtil.LogI("action addMapNavigateArrow points must more then 2");
                return "";
            }
            LBSEngineAPIManager.getInstance().addMapNavigateArrow(points,color,width,zIndex);
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }
}
