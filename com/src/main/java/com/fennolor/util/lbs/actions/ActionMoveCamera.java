/*
 * Moves the camera to a target coordinate and zoom over a duration in milliseconds through the
 * engine manager. It reports the outcome to Lua as an "onMoveCamera" event whose "result" is
 * "cancel", "finish" or "failed". The method returns an empty string right away, and the result
 * arrives later through the CompleteCallback.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.CompleteCallback;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.HashMap;
import java.util.Map;

public class ActionMoveCamera implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		// params: targetLat, targetLng, zoom, durationMs
		String targetLatStr = actionParams.get("targetLat");
		String targetLngStr = actionParams.get("targetLng");
		String zoomStr = actionParams.get("zoom");
		String durationMsStr = actionParams.get("durationMs");

		try {
			double targetLat = Double.parseDouble(targetLatStr);
			double targetLng = Double.parseDouble(targetLngStr);
			float zoom = Float.parseFloat(zoomStr);
			// The duration must be a whole number. "500.0" fails Long.parseLong, the exception is
			// caught, moveCamera is never called and no onMoveCamera event is sent.
			long durationMs = Long.parseLong(durationMsStr);

			LBSEngineAPIManager.getInstance().moveCamera(new LBSLatLng(targetLat, targetLng), zoom, durationMs, new CompleteCallback() {
				
				@Override
				public void onCancel() {
					// Each callback builds its own map, which hides the method's actionParams
					// parameter, so Lua sees only the result key.
					HashMap<String, String> actionParams = new HashMap<String, String>();
					actionParams.put("result", "cancel");
					
					LBSLuaInterface.onAction("onMoveCamera", actionParams);
				}
				
				@Override
				public void onFinish() {
					HashMap<String, String> actionParams = new HashMap<String, String>();
					actionParams.put("result", "finish");
					
					LBSLuaInterface.onAction("onMoveCamera", actionParams);
				}
				
				@Override
				public void onFailed() {
					HashMap<String, String> actionParams = new HashMap<String, String>();
					actionParams.put("result", "failed");
					
					LBSLuaInterface.onAction("onMoveCamera", actionParams);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return "";
	}
}
