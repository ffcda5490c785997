/*
 * Starts an opacity animation on a named view through the engine manager, taking the target
 * opacity and the duration in seconds as strings from the parameter map. Missing or empty values
 * are logged and skipped. Text that does not parse as a float is caught and printed, and the
 * method returns an empty string either way.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAnimateUIOpacity implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String viewName = actionParams.get("viewName");
		final String opacityStr = actionParams.get("opacity");
		final String timeSecondStr = actionParams.get("timeSecond");
		
		if (viewName == null || LuaUIUtil.isStringEmpty(viewName) 
				|| opacityStr == null || LuaUIUtil.isStringEmpty(opacityStr)
				|| timeSecondStr == null || LuaUIUtil.isStringEmpty(timeSecondStr)) {
			LBSLogUtil.LogI("action animateUIOpacity params error");
			
			return "";
		}

		try {
			float opacity = Float.parseFloat(opacityStr);
			float timeSecond = Float.parseFloat(timeSecondStr);
			LBSEngineAPIManager.getInstance().animateUIOpacity(viewName, opacity, timeSecond);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return "";
	}
}
