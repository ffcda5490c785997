/*
 * Starts a rotation animation on a named view through the engine manager, taking the angle in
 * degrees and the duration in seconds as strings from the parameter map. Missing or empty values
 * are logged and skipped. A value that does not parse as a float is caught and printed, and the
 * method returns an empty string in every case.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAnimateUIRotation implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String viewName = actionParams.get("viewName");
		final String degreesStr = actionParams.get("degrees");
		final String timeSecondStr = actionParams.get("timeSecond");
		
		if (viewName == null || LuaUIUtil.isStringEmpty(viewName) 
				|| degreesStr == null || LuaUIUtil.isStringEmpty(degreesStr)
				|| timeSecondStr == null || LuaUIUtil.isStringEmpty(timeSecondStr)) {
			LBSLogUtil.LogI("action animateUIRotation params error");
			
			return "";
		}

		try {
			float degrees = Float.parseFloat(degreesStr);
			float timeSecond = Float.parseFloat(timeSecondStr);
			LBSEngineAPIManager.getInstance().animateUIRotation(viewName, degrees, timeSecond);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return "";
	}
}
