/*
 * Shows the "message" parameter as a Toast on the activity's UI thread. It returns an empty string
 * at once, without waiting for the toast, and does nothing when the activity or the message is
 * missing.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.widget.Toast;

import com.fennolor.luaui.LuaUIUtil;

import java.util.Map;

public class ActionFlashTip implements LBSActionImplInterface {

	@Override
	public String action(final Activity activity, Map<String, String> actionParams) {
		if (activity == null) {
			return "";
		}
		
		final String msg = actionParams.get("message");
		final String bShowLongTime = actionParams.get("bShowLongTime");
		
		if (msg == null || LuaUIUtil.isStringEmpty(msg)) {
			return "";
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int showTime = Toast.LENGTH_SHORT;
				// Only the exact text "true" selects the long duration; "TRUE" or "yes" keep the
				// short one.
				if (!LuaUIUtil.isStringEmpty(bShowLongTime)) {
					if (bShowLongTime.equals("true")) {
						showTime = Toast.LENGTH_LONG;
					}
				}
				
				Toast.makeText(activity, msg, showTime).show();
			}
		});
		
		return "";
	}
}
