// Stand-in for the game's local notification plug-in (see
// com.seldenia.push.ZLNotificationCheckManager): the listener of notification events.
package com.seldenia.push.listeners;

import java.util.Map;

public interface ZLNotificationCheckListener {
    void onListener(int notificationType, Map<String, String> result);
}
