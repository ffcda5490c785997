/*
 * Returns the current location from the engine manager as "latitude@longitude". When no location
 * is available, it joins the two invalid-coordinate constants the same way, so both branches give
 * text the caller can split on "@".
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSConstant;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.Map;

public class ActionGetLatLng implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		LBSLatLng latLng = LBSEngineAPIManager.getInstance().getLatLng();
		if (latLng == null) {
			return LBSConstant.INVALID_LATITUDE + "@" + LBSConstant.INVALID_LONGITUDE;
		} else {
			return latLng.latitude + "@" + latLng.longitude;
		}
	}
}
