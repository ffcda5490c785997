/*
 * Adds a named UI view: it reads the view name, an optional parent name and UI type, and four
 * geometry strings from the parameter map, checks the required ones, parses the numbers as floats
 * and passes everything to the shared engine manager. It returns an empty string on every path, so
 * the caller learns of a failure only through the log or a printed stack trace.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddUIView implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		final String viewName = actionParams.get("viewName");
		final String parentName = actionParams.get("parentName");
		final String uiType = actionParams.get("uiType");
		
		final String posxStr = actionParams.get("posx");
		final String posyStr = actionParams.get("posy");
		final String widthStr = actionParams.get("width");
		final String heightStr = actionParams.get("height");
		
		// Only the name and the four geometry values are required; parentName and uiType are not
		// checked and reach addUIView as null when their keys are missing.
		if (viewName == null || LuaUIUtil.isStringEmpty(viewName) 
				|| posxStr == null || LuaUIUtil.isStringEmpty(posxStr) 
				|| posyStr == null || LuaUIUtil.isStringEmpty(posyStr)
				|| widthStr == null || LuaUIUtil.isStringEmpty(widthStr)
				|| heightStr == null || LuaUIUtil.isStringEmpty(heightStr)) {
			LBSLogUtil.LogI("action addUIView params error");
			
			return "";
		}

		try {
			// All four numbers are parsed before the call, so one bad value such as "10px" throws,
			// is caught below, and no view is added.
			float posx = Float.parseFloat(posxStr);
			float posy = Float.parseFloat(posyStr);
			float width = Float.parseFloat(widthStr);
			float height = Float.parseFloat(heightStr);
			
			LBSEngineAPIManager.getInstance().addUIView(viewName, parentName, uiType, posx, posy, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return "";
	}
}
