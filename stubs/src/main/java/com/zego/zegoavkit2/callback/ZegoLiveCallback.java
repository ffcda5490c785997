// Stand-in for the live streaming SDK's event interface (com.zego.zegoavkit2.callback.
// ZegoLiveCallback): the events the game's handlers implement.
package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.util.HashMap;

public interface ZegoLiveCallback {
    void onPlaySucc(String streamId, String channelId);

    void onPlayStop(int errorCode, String streamId, String channelId);

    void onPublishSucc(String streamId, String channelId, HashMap<String, Object> extraInfo);

    void onPublishStop(int errorCode, String streamId, String channelId);

    void onLoginChannel(String channelId, int errorCode);

    void onPlayQualityUpdate(String streamId, int quality, double videoKBS, double audioKBS);

    void onPublishQulityUpdate(String streamId, int quality, double videoKBS, double audioKBS);

    void onCaptureVideoSize(int width, int height);

    void onTakeLocalViewSnapshot(Bitmap bitmap);

    void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex index);

    void onMixStreamConfigUpdate(int error, String streamId, HashMap<String, Object> info);

    void onVideoSizeChanged(String streamID, int width, int height);

    AuxData onAuxCallback(int dataLen);
}
