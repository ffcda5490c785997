/*
 * Reports stream events keyed by streamId: quality updates with frame rate and bitrate, play and
 * publish success, stops with a return code, and video size changes.
 */
package com.fennolor.util.live;

/**
 * The events a live engine reports to the game.
 */
public interface LiveCallback {

    void onPublishQulityUpdate(String streamId, int quality, double videoFPS, double videoBirate);

    void onPlayQualityUpdate(String streamId, int quality, double videoFPS, double videoBirate);

    void onPlaySucc(String streamId, String channel);

    void onPlayStop(int retCode, String streamId, String channel);

    void onVideoSizeChanged(String streamId, int width, int height);

    void onPublishSucc(String streamId, String channel, String info);

    void onPublishStop(int retCode, String streamId, String channel);
}
