package com.fennolor;

import android.content.Context;

public class WebUtil
{
    /**
     * Looks a resource up by name and type ("layout", "id", ...) in the app's package. 0 when
     * there is none.
     */
    public static int getResId(Context context, String name, String type)
    {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
