/*
 * Removes the map marker named by "viewName" through the engine manager, or logs an error when the
 * key is absent, and returns an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionRemoveMarker implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String viewName = actionParams.get("viewName");
		
		// Only null is rejected; an empty name is still passed to removeMapMarker.
		if (viewName != null) {
			LBSEngineAPIManager.getInstance().removeMapMarker(viewName);
		} else {
			LBSLogUtil.LogE("removeMarker param error: need [viewName]");
		}
		
		return "";
	}
}
