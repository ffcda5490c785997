/*
 * Passes a relocation-to-my-position request to the engine manager, ignoring the activity and the
 * parameters, and returns an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionRelocationToMyPosition implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		LBSEngineAPIManager.getInstance().relocationToMyPosition();
		
		return "";
	}
}
