/*
 * Reports whether a point lies within a view's bounds, measured by window, as "true" or "false".
 * It parses the coordinates, builds an android Point and asks the engine manager.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Point;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionBeInViewBoundByWindow implements LBSActionImplInterface {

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
			// The double-then-int conversion truncates toward zero ("40.9" gives 40). Unparsable
			// text is caught, and the default "false" is returned.
			int pointX = (int)Double.parseDouble(pointxStr);
			int pointY = (int)Double.parseDouble(pointyStr);
			Point point = new Point(pointX, pointY);
			
			if (LBSEngineAPIManager.getInstance().isInViewBoundByWindow(point)) {
				ret = "true";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return ret;
	}
}
