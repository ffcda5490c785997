/*
 * Reports whether a screen point lies within a view's bounds, measured by screen, as the string
 * "true" or "false". It parses the coordinates, builds an android Point and asks the engine
 * manager.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Point;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionBeInViewBoundByScreen implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String pointxStr = actionParams.get("pointx");
		final String pointyStr = actionParams.get("pointy");
		if (pointxStr == null 
				|| LuaUIUtil.isStringEmpty(pointxStr)
				|| pointyStr == null 
				|| LuaUIUtil.isStringEmpty(pointyStr)) {
			
			return "false";
		}

		String ret = "false";
		try {
			// Parsing as a double and then casting truncates toward zero, so "12.7" becomes 12 and
			// "-3.9" becomes -3. Text that is not a number falls into the catch and leaves the
			// answer as "false".
			int pointX = (int)Double.parseDouble(pointxStr);
			int pointY = (int)Double.parseDouble(pointyStr);
			Point point = new Point(pointX, pointY);
			
			if (LBSEngineAPIManager.getInstance().isInViewBoundByScreen(point)) {
				ret = "true";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return ret;
	}
}
