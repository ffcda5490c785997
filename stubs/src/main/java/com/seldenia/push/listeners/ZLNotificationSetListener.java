// Stand-in for the game's local notification plug-in (see
// com.seldenia.push.ZLNotificationCheckManager): the listener of the notification permission.
package com.seldenia.push.listeners;

public interface ZLNotificationSetListener {
    void onListener(int notificationSetState);
}
