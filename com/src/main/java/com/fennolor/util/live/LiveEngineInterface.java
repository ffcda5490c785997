package com.fennolor.util.live;

import android.app.Activity;
import android.view.View;

/**
 * One live engine: LiveApiManager drives it, and it reports through the LiveCallback it is given.
 */
public interface LiveEngineInterface {

    void init(Activity activity, String appId, String signKey);

    void setDebugMode(boolean isDebug);

    void startPublish(View previewView);

    void startPlay(String channel, String streamId, View playView);

    void stopPublish();

    void stopPlay();

    void destroy();

    void setLiveCallback(LiveCallback cb);

    int getLiveState();

    void setProperty(String key, String value);

    String getProperty(String key);
}
