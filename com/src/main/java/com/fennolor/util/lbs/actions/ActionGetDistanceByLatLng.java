/*
 * Computes the distance between two coordinates through the engine manager. It reads both latitude
 * and longitude pairs from the parameter map and returns the result as a decimal string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.Map;

public class ActionGetDistanceByLatLng implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String lat1Str = actionParams.get("positionLat1");
		final String lng1Str = actionParams.get("positionLng1");
		final String lat2Str = actionParams.get("positionLat2");
		final String lng2Str = actionParams.get("positionLng2");
		if (lat1Str == null || LuaUIUtil.isStringEmpty(lat1Str) 
				|| lng1Str == null || LuaUIUtil.isStringEmpty(lng1Str)
				|| lat2Str == null || LuaUIUtil.isStringEmpty(lat2Str) 
				|| lng2Str == null || LuaUIUtil.isStringEmpty(lng2Str)) {
			
			return "0.0";
		}

		// This "0.0" fallback is also what the caller gets when a coordinate fails to parse or the
		// manager throws.
		String ret = "0.0";
		try {
			double lat1 = Double.parseDouble(lat1Str);
			double lng1 = Double.parseDouble(lng1Str);
			
			LBSLatLng latLng1 = new LBSLatLng(lat1, lng1);
			
			
			double lat2 = Double.parseDouble(lat2Str);
			double lng2 = Double.parseDouble(lng2Str);
			
			LBSLatLng latLng2 = new LBSLatLng(lat2, lng2);
			
			double distance = LBSEngineAPIManager.getInstance().getDistanceByLatLng(latLng1, latLng2);
			
			// Concatenation uses Double's default formatting: 1523.75 becomes "1523.75", and
			// values of ten million or more come out in exponent form, such as "1.0E7".
			ret = distance + "";
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return ret;
	}
}
