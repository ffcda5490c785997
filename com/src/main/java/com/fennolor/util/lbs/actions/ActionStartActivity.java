/*
 * Action that launches an activity through LBSHelperUtil from string parameters. intent is
 * required, packageName, className and uri are passed as they are (possibly null), and every other
 * entry becomes an extra.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSHelperUtil;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.HashMap;
import java.util.Map;

public class ActionStartActivity implements LBSActionImplInterface {

    @Override
    public String action(Activity activity, Map<String, String> param) {
        // The result is "true" once the launch has been handed to the helper. It is "false" when
        // there is no activity or no intent, and exceptions from the helper are not caught here.
        String result = "false";
        if(activity != null) {
            String intent = param.get("intent");
            String packageName = param.get("packageName");
            String className = param.get("className");
            String uri = param.get("uri");
            if (!LuaUIUtil.isStringEmpty(intent)) {
                HashMap<String, String> extras = new HashMap<>();
                // All keys except the four named fields are copied. For example, a map of intent,
                // uri and foo=bar yields extras {foo=bar}.
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    if (entry.getKey().equals("intent")) {
                        continue;
                    }
                    else if (entry.getKey().equals("packageName")) {
                        continue;
                    }
                    else if (entry.getKey().equals("className")) {
                        continue;
                    }
                    else if (entry.getKey().equals("uri")) {
                        continue;
                    }
                    extras.put(entry.getKey(), entry.getValue());
                }
                LBSHelperUtil.startActivity(activity, intent, packageName, className, uri, extras);
                return "true";
            } else {
                LBSLogUtil.LogE("startActivity param error");
            }
        }
        return result;
    }

}
