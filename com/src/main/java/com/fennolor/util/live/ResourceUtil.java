package com.fennolor.util.live;

import android.content.Context;

import com.fennolor.WebUtil;

/**
 * Resource look-ups by name in the app's package; 0 when there is none.
 */
public class ResourceUtil {

    public static int getResLayoutId(Context context, String name) {
        return WebUtil.getResId(context, name, "layout");
    }

    public static int getResViewId(Context context, String name) {
        return WebUtil.getResId(context, name, "id");
    }
}
