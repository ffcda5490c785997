/*
 * Starts a scale animation on a named view through the engine manager, using separate X and Y
 * scale factors and a duration in seconds, all read as strings from the parameter map. Missing
 * values are logged, parse failures are caught and printed, and the result is always an empty
 * string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAnimateUIScale implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String viewName = actionParams.get("viewName");
		final String scaleXStr = actionParams.get("scaleX");
		final String scaleYStr = actionParams.get("scaleY");
		final String timeSecondStr = actionParams.get("timeSecond");
		
		if (viewName == null || LuaUIUtil.isStringEmpty(viewName) 
				|| scaleXStr == null || LuaUIUtil.isStringEmpty(scaleXStr)
				|| scaleYStr == null || LuaUIUtil.isStringEmpty(scaleYStr)
				|| timeSecondStr == null || LuaUIUtil.isStringEmpty(timeSecondStr)) {
			LBSLogUtil.LogI("action animateUIScale params error");
			
			return "";
		}

		// All three numbers are parsed before the call, so a single bad value such as "1.5x"
		// cancels the whole animation rather than applying only part of it.
		try {
			float scaleX = Float.parseFloat(scaleXStr);
			float scaleY = Float.parseFloat(scaleYStr);
			float timeSecond = Float.parseFloat(timeSecondStr);
			LBSEngineAPIManager.getInstance().animateUIScale(viewName, scaleX, scaleY, timeSecond);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return "";
	}
}
