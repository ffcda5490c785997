// Stand-in for the game's Firebase plug-in (com.zalmemex.firebaseplugin, over Firebase's
// services, which can't be had here): keeps the listener of in-app message clicks. No campaign
// server shows messages here, so it waits.
package com.zalmemex.firebaseplugin;

import com.zalmemex.firebaseplugin.listeners.FirebaseInAppMessageListener;

public class FirebaseInAppMessageManager {
    private static final FirebaseInAppMessageManager instance = new FirebaseInAppMessageManager();
    private FirebaseInAppMessageListener listener;

    public static FirebaseInAppMessageManager getInstance() {
        return instance;
    }

    public void setFirebaseInAppMessageListener(FirebaseInAppMessageListener l) {
        listener = l;
    }
}
