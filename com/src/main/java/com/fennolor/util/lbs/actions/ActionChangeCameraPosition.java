/*
 * Moves the map camera to a target latitude and longitude with the given zoom, tilt and bearing
 * through the engine manager. All five values are read as strings from the parameter map and
 * parsed first, and the method returns an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.Map;

public class ActionChangeCameraPosition implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		String targetLatStr = actionParams.get("targetLat");
		String targetLngStr = actionParams.get("targetLng");
		String zoomStr = actionParams.get("zoom");
		String tiltStr = actionParams.get("tilt");
		String bearingStr = actionParams.get("bearing");

		// No key is checked beforehand. A missing value hands null to the parser, and a
		// non-numeric value fails to parse. Either exception is caught before changeCameraPosition
		// runs, so the camera stays where it was.
		try {
			double targetLat = Double.parseDouble(targetLatStr);
			double targetLng = Double.parseDouble(targetLngStr);
			float zoom = Float.parseFloat(zoomStr);
			float tilt = Float.parseFloat(tiltStr);
			float bearing = Float.parseFloat(bearingStr);

			LBSEngineAPIManager.getInstance().changeCameraPosition(new LBSLatLng(targetLat, targetLng), zoom, tilt, bearing);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return "";
	}
}
