/*
 * Reads the map's current zoom from the engine manager and returns it as text, for example 15.5f
 * as "15.5".
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionGetMapCurrentZoomLevel implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		float zoom = LBSEngineAPIManager.getInstance().getMapCurrentZoomLevel();
		
		return String.valueOf(zoom);
	}
}
