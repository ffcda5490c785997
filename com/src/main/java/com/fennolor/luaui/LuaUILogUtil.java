/*
 * Gates error logging behind a static flag that starts off until setDebug enables it.
 */
package com.fennolor.luaui;

import android.util.Log;

public class LuaUILogUtil {
	
	private static final String Tag = "fennolorLuaUI";
	
	private static boolean isDebug = false;
	
	public static void LogE(String info){
		if(isDebug){
			Log.e(Tag,info);
		}
	}
	
	public static void setDebug(boolean isShow){
		isDebug = isShow;
	}
}
