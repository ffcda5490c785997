// Stand-in for the game's Firebase plug-in (com.zalmemex.firebaseplugin, over Firebase's
// services, which can't be had here): the listeners of a new messaging token and of a data
// message, set on ZLFirebase.
package com.zalmemex.firebaseplugin.services;

import java.util.Map;

public interface ZLFirebaseInterface {
    interface TokenRefresh {
        void onTokenRefresh(String token);
    }

    interface Notification {
        void onNotification(Map<String, String> params);
    }
}
