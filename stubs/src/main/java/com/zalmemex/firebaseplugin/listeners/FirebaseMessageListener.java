// Stand-in for the game's Firebase plug-in (com.zalmemex.firebaseplugin, over Firebase's
// services, which can't be had here): the listener of FirebaseMessageManager.
package com.zalmemex.firebaseplugin.listeners;

public interface FirebaseMessageListener {
    void onListener(int functionCode, String result);
}
