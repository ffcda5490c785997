package com.fennolor.util.lbs.actions;

import android.app.Activity;

import java.util.Map;

/**
 * One named action of LBSLuaInterface. The result goes back to Lua as a string.
 */
public interface LBSActionImplInterface {
    String action(Activity activity, Map<String, String> param);
}
