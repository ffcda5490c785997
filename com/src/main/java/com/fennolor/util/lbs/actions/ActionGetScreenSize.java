/*
 * Returns the screen size from LuaUIUtil as "x@y", for example 1080 by 1920 as "1080@1920", or
 * "-1@-1" when no size comes back.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Point;

import com.fennolor.luaui.LuaUIUtil;

import java.util.Map;

public class ActionGetScreenSize implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		Point size = LuaUIUtil.getScreenSize(activity);
		
		if (size == null) {
			return "-1@-1";
		} else {
			return size.x + "@" + size.y;
		}
	}
}
