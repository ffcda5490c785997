// Stand-in for the live streaming SDK's kit (com.zego.zegoavkit2.ZegoAVKit) and the live server
// behind it, which can't be had here. Logging in to a channel, publishing and playing answer
// through the registered ZegoLiveCallback after the call returns (posted to the main looper), as
// the server would; stopping answers the stop callbacks. Every stream asked for in a channel is
// live, sent at the resolution of the kit's ZegoAvConfig. There is no camera, microphone or
// picture: views, capture and effect settings are kept with the published stream and come back in
// its publish answer. The calls that reach the server (channel login and logout, starting and
// stopping a publish or a play) are recorded through ServiceRecorder.
package com.zego.zegoavkit2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalmemex.eu.wok.stubs.ServiceRecorder;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZegoAVKit {
    /** Answer codes: 0 is success. */
    private static final int OK = 0;
    private static final int REFUSED = 1;

    private final Handler server = new Handler(Looper.getMainLooper());
    private final HashMap<String, Object> settings = new HashMap<>();
    private final List<String> playing = new ArrayList<>();
    private ZegoLiveCallback callback;
    private ZegoAvConfig config;
    private byte[] signKey;
    private String channel;
    private String publishStreamId;

    public void init(long appId, byte[] signKey, Context context) {
        this.signKey = signKey;
        settings.put("appId", appId);
    }

    public void unInit() {
        signKey = null;
        channel = null;
        publishStreamId = null;
        playing.clear();
    }

    public void setZegoLiveCallback(ZegoLiveCallback callback) {
        this.callback = callback;
    }

    public void setAVConfig(ZegoAvConfig config) {
        this.config = config;
    }

    /** Refused before init, or for a user without id or an empty channel. */
    public void loginChannel(ZegoUser user, final String channel) {
        ServiceRecorder.call("ZegoAVKit", "loginChannel", user.userID, channel);
        final int code = signKey == null || isEmpty(user.userID) || isEmpty(channel) ? REFUSED : OK;
        if (code == OK) {
            this.channel = channel;
            settings.put("user", user.userID + "/" + user.userName);
        }
        server.post(() -> callback.onLoginChannel(channel, code));
    }

    public void logoutChannel() {
        ServiceRecorder.call("ZegoAVKit", "logoutChannel", channel);
        channel = null;
    }

    /** Refused outside a channel or without a stream id; answered by onPublishStop then. */
    public void startPublish(String title, final String streamId) {
        final String ch = channel;
        ServiceRecorder.call("ZegoAVKit", "startPublish", title, streamId, ch);
        if (ch == null || isEmpty(streamId)) {
            server.post(() -> callback.onPublishStop(REFUSED, streamId, ch));
            return;
        }
        publishStreamId = streamId;
        final HashMap<String, Object> info = new HashMap<>(settings);
        info.put("title", title);
        server.post(() -> callback.onPublishSucc(streamId, ch, info));
    }

    public void stopPublish() {
        final String streamId = publishStreamId;
        final String ch = channel;
        ServiceRecorder.call("ZegoAVKit", "stopPublish", streamId, ch);
        if (streamId != null) {
            publishStreamId = null;
            server.post(() -> callback.onPublishStop(OK, streamId, ch));
        }
    }

    /** Refused outside a channel or without a stream id; answered by onPlayStop then. */
    public void startPlayStream(final String streamId, ZegoAVKitCommon.ZegoRemoteViewIndex index) {
        final String ch = channel;
        ServiceRecorder.call("ZegoAVKit", "startPlayStream", streamId, ch);
        if (ch == null || isEmpty(streamId)) {
            server.post(() -> callback.onPlayStop(REFUSED, streamId, ch));
            return;
        }
        playing.add(streamId);
        server.post(() -> {
            callback.onPlaySucc(streamId, ch);
            callback.onVideoSizeChanged(streamId, config.level.width, config.level.height);
        });
    }

    public void stopPlayStream(final String streamId) {
        final String ch = channel;
        ServiceRecorder.call("ZegoAVKit", "stopPlayStream", streamId, ch);
        if (playing.remove(streamId)) {
            server.post(() -> callback.onPlayStop(OK, streamId, ch));
        }
    }

    public void setBusinessType(int type) {
        settings.put("businessType", type);
    }

    public void setTestEnv(boolean testEnv) {
        settings.put("testEnv", testEnv);
    }

    public void setLogLevel(Context context, int level, String logPath) {
        settings.put("logLevel", level);
    }

    public void setDisplayRotation(ZegoAVKitCommon.ZegoCameraCaptureRotation rotation) {
        settings.put("displayRotation", rotation);
    }

    public void setAppOrientation(int rotation) {
        settings.put("appOrientation", rotation);
    }

    public void setLocalView(View view) {
        settings.put("localView", view);
    }

    public void setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode mode) {
        settings.put("localViewMode", mode);
    }

    public void setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex index, View view) {
        settings.put("remoteView" + index, view);
    }

    public void setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex index, ZegoAVKitCommon.ZegoVideoViewMode mode) {
        settings.put("remoteViewMode" + index, mode);
    }

    public void startPreview() {
        settings.put("preview", true);
    }

    public void stopPreview() {
        settings.put("preview", false);
    }

    public void setFilter(ZegoAVKitCommon.ZegoFilter filter) {
        settings.put("filter", filter);
    }

    public void enableBeautifying(int feature) {
        settings.put("beautifying", feature);
    }

    public void setPolishFactor(float factor) {
        settings.put("polishFactor", factor);
    }

    public void setPolishStep(float step) {
        settings.put("polishStep", step);
    }

    public void setWhitenFactor(float factor) {
        settings.put("whitenFactor", factor);
    }

    public void enableNoiseSuppress(boolean enable) {
        settings.put("noiseSuppress", enable);
    }

    public void enableAudioRecord(boolean enable) {
        settings.put("audioRecord", enable);
    }

    public void enableAux(boolean enable) {
        settings.put("aux", enable);
    }

    public void enableCamera(boolean enable) {
        settings.put("camera", enable);
    }

    public void enableSpeaker(boolean enable) {
        settings.put("speaker", enable);
    }

    public void enableTorch(boolean enable) {
        settings.put("torch", enable);
    }

    public void setFrontCam(boolean front) {
        settings.put("frontCam", front);
    }

    public void enableMic(boolean enable) {
        settings.put("mic", enable);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
