// Stand-in for the maker's DaiZong SDK, an outside service that can't be had here: it keeps the
// activity it is given and does nothing else.
package com.fennolor.daizong;

import android.app.Activity;

public class DaiZong {
    private static Activity activity;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void initZLSDK() {
    }
}
