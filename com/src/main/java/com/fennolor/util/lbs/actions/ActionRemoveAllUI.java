/*
 * Removes all UI of the type given by "uiType" through the engine manager. The value is passed
 * without checks, so a missing key reaches removeAllUI as null.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionRemoveAllUI implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String uiType = actionParams.get("uiType");
		
		LBSEngineAPIManager.getInstance().removeAllUI(uiType);
		
		return "";
	}
}
