/*
 * Removes a named UI view through the engine manager after checking that the name is present and
 * non-empty. A bad name is logged, and the method returns an empty string on both paths.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionRemoveUI implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String viewName = actionParams.get("viewName");
		// uiType is optional here and reaches removeUI as null when the key is missing.
		final String uiType = actionParams.get("uiType");
		
		if (viewName == null || LuaUIUtil.isStringEmpty(viewName)) {
			LBSLogUtil.LogI("action removeUI params error");
			
			return "";
		}
		
		LBSEngineAPIManager.getInstance().removeUI(viewName, uiType);
		
		return "";
	}
}
