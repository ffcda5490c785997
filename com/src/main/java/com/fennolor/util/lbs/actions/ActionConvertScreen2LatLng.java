/*
 * Converts a screen point from the parameter map into a latitude and longitude through the engine
 * manager and returns them as "latitude@longitude", or "-1@-1" when the conversion cannot be made.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Point;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.Map;

public class ActionConvertScreen2LatLng implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String pointxStr = actionParams.get("pointx");
		final String pointyStr = actionParams.get("pointy");
		if (pointxStr == null 
				|| LuaUIUtil.isStringEmpty(pointxStr)
				|| pointyStr == null 
				|| LuaUIUtil.isStringEmpty(pointyStr)) {
			
			return "-1@-1";
		}

		String ret = "-1@-1";
		try {
			// The cast truncates toward zero, so "250.8" becomes pixel 250.
			int pointX = (int)Double.parseDouble(pointxStr);
			int pointY = (int)Double.parseDouble(pointyStr);
			Point point = new Point(pointX, pointY);
			
			LBSLatLng latLng = LBSEngineAPIManager.getInstance().convertScreen2Latlng(point);
			if (latLng != null) {
				ret = latLng.latitude + "@" + latLng.longitude;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return ret;
	}
}
