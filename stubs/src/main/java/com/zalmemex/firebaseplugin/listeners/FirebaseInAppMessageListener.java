// Stand-in for the game's Firebase plug-in (com.zalmemex.firebaseplugin, over Firebase's
// services, which can't be had here): the listener of FirebaseInAppMessageManager.
package com.zalmemex.firebaseplugin.listeners;

public interface FirebaseInAppMessageListener {
    void onListener(int functionCode, String result);
}
