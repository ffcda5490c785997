// Stand-in for the maker's DaiZong SDK, an outside service that can't be had here: it keeps the
// activity it is given, and sends the Adjust id that the channel adapter reports to it (found by
// name and called through reflection).
package com.fennolor.daizong;

import android.app.Activity;

import com.zalmemex.eu.wok.stubs.ServiceRecorder;

public class DaiZong {
    private static Activity activity;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void initZLSDK() {
    }

    public static void reSetAdjustId(String time, String adjustId) {
        ServiceRecorder.call("DaiZong", "reSetAdjustId", time, adjustId);
    }
}
