/*
 * Action that asks the engine manager to stop location updates, ignoring its parameters and
 * returning an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionStopLocation implements LBSActionImplInterface {
    @Override
    public String action(Activity activity, Map<String, String> param) {
        LBSEngineAPIManager.getInstance().stopLocation();
        return "";
    }

}
