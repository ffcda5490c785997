/*
 * Converts a latitude and longitude from the parameter map into a screen point through the engine
 * manager and returns it as "x@y".
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Point;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.Map;

public class ActionConvertLatlng2Screen implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String latStr = actionParams.get("positionLat");
		final String lngStr = actionParams.get("positionLng");
		if (latStr == null || LuaUIUtil.isStringEmpty(latStr) 
				|| lngStr == null || LuaUIUtil.isStringEmpty(lngStr)) {
			
			return "-1@-1";
		}

		// "-1@-1" is returned for missing input, unparsable numbers, a thrown exception or a null
		// point. A point at (120, 340) comes back as "120@340".
		String ret = "-1@-1";
		try {
			double lat = Double.parseDouble(latStr);
			double lng = Double.parseDouble(lngStr);
			
			LBSLatLng latLng = new LBSLatLng(lat, lng);
			Point point = LBSEngineAPIManager.getInstance().convertLatLng2Screen(latLng);
			
			if (point != null) {
				ret = point.x + "@" + point.y;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return ret;
	}
}
