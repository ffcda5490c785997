/*
 * Receives each Zego live SDK callback, logs its arguments through LiveLogUtil, and passes the
 * call on to the handler registered under that event's fixed integer key. The keys run from 1 to
 * 13, one for each overridden method in the order they appear: 1 for aux data, 7 for play success,
 * 13 for video size change. registerCallback fills the shared map, and every callback reads it. An
 * event with no handler under its key is only logged.
 */
package com.fennolor.util.live.zego;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.fennolor.util.live.LiveLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards Zego live callbacks to the callback registered for each event type.
 */
public class ZegoLiveEventManager implements ZegoLiveCallback {

    /**
     * Maps event key to handler and stays null until the first registerCallback, so every dispatch
     * tests it for null before the lookup. One handler object may be stored under several keys to
     * receive several events.
     */
    private Map<Integer, ZegoCallbackBase> mCallbackMap;

    /**
     * Leaves the map unset, so callbacks that arrive before any registration are logged and
     * dropped.
     */
    public ZegoLiveEventManager() {
    }

    @Override
    public AuxData onAuxCallback(int dataLen) {
        LiveLogUtil.LogI("onAuxCallback:i=" + dataLen);
        if (mCallbackMap != null) {
            // Key 1 is the only dispatch whose handler result goes back to the SDK; a registered
            // handler's AuxData is returned unchanged.
            ZegoCallbackBase base = mCallbackMap.get(1);
            if (base != null) {
                return base.onAuxCallback(dataLen);
            }
        }
        // Without a handler the SDK receives null here.
        return null;
    }

    @Override
    public void onCaptureVideoSize(int width, int height) {
        LiveLogUtil.LogI("onCaptureVideoSize:width=" + width + ",height=" + height);
        if (mCallbackMap != null) {
            // Key 2 receives the local capture dimensions; no value is returned, so a missing
            // handler simply skips it.
            ZegoCallbackBase base = mCallbackMap.get(2);
            if (base != null) {
                base.onCaptureVideoSize(width, height);
            }
        }
    }

    @Override
    public void onLoginChannel(String channel, int retCode) {
        LiveLogUtil.LogI("onLoginChannel: channel=" + channel + ",retCode=" + retCode);
        if (mCallbackMap != null) {
            // Key 3 gets the channel name together with the SDK's return code, and the handler
            // must interpret that code.
            ZegoCallbackBase base = mCallbackMap.get(3);
            if (base != null) {
                base.onLoginChannel(channel, retCode);
            }
        }
    }

    @Override
    public void onMixStreamConfigUpdate(int error, String streamId, HashMap<String, Object> info) {
        LiveLogUtil.LogI("onMixStreamConfigUpdate:i=" + error + ",s=" + streamId + ",hashMap=" + info);
        if (mCallbackMap != null) {
            // Key 4 forwards the SDK's info map as the same reference.
            ZegoCallbackBase base = mCallbackMap.get(4);
            if (base != null) {
                base.onMixStreamConfigUpdate(error, streamId, info);
            }
        }
    }

    @Override
    public void onPlayQualityUpdate(String streamId, int quality, double videoFPS, double videoBitrate) {
        LiveLogUtil.LogI("onPlayQualityUpdate:streamID=" + streamId + ",quality=" + quality +
                ",videoFPS=" + videoFPS + ",videoBitrate=" + videoBitrate);
        if (mCallbackMap != null) {
            ZegoCallbackBase base = mCallbackMap.get(5);
            if (base != null) {
                base.onPlayQualityUpdate(streamId, quality, videoFPS, videoBitrate);
            }
        }
    }

    @Override
    public void onPlayStop(int retCode, String streamId, String liveChannel) {
        LiveLogUtil.LogI("onPlayStop:retCode=" + retCode + ",streamID=" + streamId + ",liveChannel=" + liveChannel);
        if (mCallbackMap != null) {
            // Key 6 (play stop) and key 7 (play success) are separate entries, so a handler that
            // needs both outcomes must be registered under both keys.
            ZegoCallbackBase base = mCallbackMap.get(6);
            if (base != null) {
                base.onPlayStop(retCode, streamId, liveChannel);
            }
        }
    }

    @Override
    public void onPlaySucc(String streamId, String liveChannel) {
        LiveLogUtil.LogI("onPlaySucc:streamID=" + streamId + ",liveChannel=" + liveChannel);
        if (mCallbackMap != null) {
            ZegoCallbackBase base = mCallbackMap.get(7);
            if (base != null) {
                base.onPlaySucc(streamId, liveChannel);
            }
        }
    }

    /**
     * The method name must match the ZegoLiveCallback declaration exactly for the override to
     * compile.
     */
    @Override
    public void onPublishQulityUpdate(String streamId, int quality, double videoFPS, double videoBritrate) {
        LiveLogUtil.LogI("onPublishQulityUpdate:streamID=" + streamId + ",quality=" + quality +
                ",videoFPS=" + videoFPS + ",videoBritrate=" + videoBritrate);
        if (mCallbackMap != null) {
            ZegoCallbackBase base = mCallbackMap.get(8);
            if (base != null) {
                base.onPublishQulityUpdate(streamId, quality, videoFPS, videoBritrate);
            }
        }
    }

    @Override
    public void onPublishStop(int retCode, String streamId, String liveChannel) {
        // Unlike the other callbacks, this log line lists the values without their parameter
        // names.
        LiveLogUtil.LogI("onPublishStop:" + retCode + "," + streamId + "," + liveChannel);
        if (mCallbackMap != null) {
            ZegoCallbackBase base = mCallbackMap.get(9);
            if (base != null) {
                base.onPublishStop(retCode, streamId, liveChannel);
            }
        }
    }

    @Override
    public void onPublishSucc(String streamId, String liveChannel, HashMap<String, Object> info) {
        LiveLogUtil.LogI("onPublishSucc:streamID" + streamId + ",liveChannel-" + liveChannel + ",info-" + info);
        if (mCallbackMap != null) {
            ZegoCallbackBase base = mCallbackMap.get(10);
            if (base != null) {
                base.onPublishSucc(streamId, liveChannel, info);
            }
        }
    }

    @Override
    public void onTakeLocalViewSnapshot(Bitmap bitmap) {
        LiveLogUtil.LogI("onTakeLocalViewSnapshot:bitmap=" + bitmap);
        if (mCallbackMap != null) {
            ZegoCallbackBase base = mCallbackMap.get(11);
            if (base != null) {
                base.onTakeLocalViewSnapshot(bitmap);
            }
        }
    }

    @Override
    public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex) {
        LiveLogUtil.LogI("onTakeRemoteViewSnapshot:bitmap=" + bitmap + ",zegoRemoteViewIndex=" + zegoRemoteViewIndex);
        if (mCallbackMap != null) {
            // Key 12 forwards the remote view index along with the bitmap, so one handler can tell
            // which remote view produced the snapshot.
            ZegoCallbackBase base = mCallbackMap.get(12);
            if (base != null) {
                base.onTakeRemoteViewSnapshot(bitmap, zegoRemoteViewIndex);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(String streamId, int width, int height) {
        LiveLogUtil.LogI("onVideoSizeChanged:streamID=" + streamId + ",width=" + width + ",height=" + height);
        if (mCallbackMap != null) {
            ZegoCallbackBase base = mCallbackMap.get(13);
            if (base != null) {
                base.onVideoSizeChanged(streamId, width, height);
            }
        }
    }

    /**
     * Creates the map on first use, then puts the callback under eventType. A second call with the
     * same key replaces the earlier handler. For example, registerCallback(7, h) followed by
     * registerCallback(7, g) sends onPlaySucc only to g. A null callback is stored as well, and
     * the dispatch null check then treats it as no handler. A key outside 1 to 13 is stored but
     * never read.
     */
    public void registerCallback(int eventType, ZegoCallbackBase callback) {
        if (mCallbackMap == null) {
            mCallbackMap = new HashMap<>();
        }

        mCallbackMap.put(eventType, callback);
    }

}
