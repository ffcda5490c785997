/*
 * On the UI thread, initialises the shared engine manager and installs touch and location
 * listeners that pass events to the Lua side through LBSLuaInterface.onAction. It then sends an
 * empty "onInit" event. The action method itself returns an empty string straight away, and the
 * setup runs later inside the posted Runnable. Touch events become "onClickView" with the view
 * name, type, action kind and raw coordinates, and location updates become "onLocationChanged".
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.view.MotionEvent;

import com.fennolor.util.lbs.LBSConstant;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;
import com.fennolor.util.lbs.LBSLogUtil;
import com.fennolor.util.lbs.LBSOnLocationChangedCallback;
import com.fennolor.util.lbs.LBSTouchData;
import com.fennolor.util.lbs.LBSUIOnTouchCallback;

import java.util.HashMap;
import java.util.Map;

public class ActionInit implements LBSActionImplInterface {
	
	/**
	 * Maps a touch record's action code to the name sent to Lua. Down, move and up each get their
	 * own name, while a null record or any other code, such as a cancel, gives "action_unknown".
	 */
	private String getActionName(LBSTouchData data) {
		String actionName = "action_unknown";
		
		if (data != null) {
			if (data.getAction() == MotionEvent.ACTION_DOWN) {
				actionName = "action_down";
			} else if (data.getAction() == MotionEvent.ACTION_MOVE) {
				actionName = "action_move";
			} else if (data.getAction() == MotionEvent.ACTION_UP) {
				actionName = "action_up";
			}
		}

		return actionName;
	}

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		if (activity == null) {
			return "";
		}
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LBSEngineAPIManager.getInstance().init();
				
				LBSEngineAPIManager.getInstance().setOnClickCallbackListener(new LBSUIOnTouchCallback() {
					@Override
					public void onTouch(String viewName, String viewType, LBSTouchData data) {
						// Move events are dropped, so Lua only receives down, up and unknown
						// actions. Raw coordinates are added only when touch data exists.
						if (!getActionName(data).equals("action_move")) {
							HashMap<String, String> actionParams = new HashMap<String, String>();
							actionParams.put("viewName", viewName);
							actionParams.put("viewType", viewType);
							actionParams.put("actionType", getActionName(data));
							if (data != null) {
								actionParams.put("action_rawX", String.valueOf(data.getRawX()));
								actionParams.put("action_rawY", String.valueOf(data.getRawY()));
							}
							LBSLuaInterface.onAction("onClickView", actionParams);
						}
					}
				});
				
				LBSEngineAPIManager.getInstance().setOnLocationChangedCallback(new LBSOnLocationChangedCallback() {
					@Override
					public void onLocationChanged(LBSLatLng latLng) {
						HashMap<String, String> actionParams = new HashMap<String, String>();
						
						// A null location is still reported, using the invalid-coordinate
						// constants, so Lua receives the "latitute" and "longitude" keys in both
						// cases.
						if (latLng != null) {
							actionParams.put("latitute", String.valueOf(latLng.latitude));
							actionParams.put("longitude", String.valueOf(latLng.longitude));
						} else {
							actionParams.put("latitute", String.valueOf(LBSConstant.INVALID_LATITUDE));
							actionParams.put("longitude", String.valueOf(LBSConstant.INVALID_LONGITUDE));
						}
						
						LBSLuaInterface.onAction("onLocationChanged", actionParams);
					}
				});
				
				LBSLogUtil.LogI("LBSn API Manager---------------onInit--------------");
				
				// onInit is sent only after init and both listeners are set, so Lua code that
				// reacts to it runs with the callbacks already in place.
				HashMap<String, String> actionParams = new HashMap<String, String>();
				LBSLuaInterface.onAction("onInit", actionParams);
			}
		});
		
		return "";
	}
}
