// Stand-in for the game's Firebase plug-in (com.zalmemex.firebaseplugin, over Firebase's
// services, which can't be had here): keeps the activity and the listeners of a new messaging
// token and of data messages. No messaging server pushes anything here, so they wait.
package com.zalmemex.firebaseplugin.services;

import android.app.Activity;

public class ZLFirebase {
    private static Activity activity;
    private static ZLFirebaseInterface.TokenRefresh tokenRefresh;
    private static ZLFirebaseInterface.Notification notification;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void setFirebaseTokenRefreshListener(ZLFirebaseInterface.TokenRefresh listener) {
        tokenRefresh = listener;
    }

    public static void setFirebaseNotificationListener(ZLFirebaseInterface.Notification listener) {
        notification = listener;
    }
}
