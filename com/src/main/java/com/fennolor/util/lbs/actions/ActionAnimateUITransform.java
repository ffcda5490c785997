/*
 * Starts a movement animation on a named view through the engine manager, shifting it by diffX and
 * diffY over a duration in seconds, with all values read as strings from the parameter map.
 * Missing values are logged, parse failures are caught and printed, and the method always returns
 * an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAnimateUITransform implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String viewName = actionParams.get("viewName");
		final String diffXStr = actionParams.get("diffX");
		final String diffYStr = actionParams.get("diffY");
		final String timeSecondStr = actionParams.get("timeSecond");
		
		if (viewName == null || LuaUIUtil.isStringEmpty(viewName) 
				|| diffXStr == null || LuaUIUtil.isStringEmpty(diffXStr)
				|| diffYStr == null || LuaUIUtil.isStringEmpty(diffYStr)
				|| timeSecondStr == null || LuaUIUtil.isStringEmpty(timeSecondStr)) {
			LBSLogUtil.LogI("action animateUITransform params error");
			
			return "";
		}

		// The three parses run before animateUITransform, so any one of them failing, for example
		// "3,5", leaves the view untouched.
		try {
			float diffX = Float.parseFloat(diffXStr);
			float diffY = Float.parseFloat(diffYStr);
			float timeSecond = Float.parseFloat(timeSecondStr);
			LBSEngineAPIManager.getInstance().animateUITransform(viewName, diffX, diffY, timeSecond);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return "";
	}
}
