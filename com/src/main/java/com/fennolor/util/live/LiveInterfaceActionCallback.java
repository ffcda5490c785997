/*
 * Adapts each engine callback into a named action: its arguments become a HashMap of strings,
 * which goes to LiveInterface.onAction with the callback's name as the action. Numbers pass
 * through String.valueOf, e.g. quality 3 and videoFPS 15.0 become "3" and "15.0". String arguments
 * are stored unchanged, so a null stream id or channel becomes a null map value.
 */
package com.fennolor.util.live;

import java.util.HashMap;

/**
 * Each callback builds a new map per call, so listeners never share mutable state between events.
 */
class LiveInterfaceActionCallback  implements  LiveCallback{

    /**
     * 推流质量更新回调*/
    @Override
    public  void onPublishQulityUpdate(String streamId, int quality, double videoFPS, double videoBirate){
        HashMap<String, String> param = new HashMap<>();
        param.put("streamId",streamId);
        // Doubles keep Java's default text form, so a frame rate of 30 arrives as "30.0", not
        // "30".
        param.put("quality",String.valueOf(quality));
        param.put("videoFPS",String.valueOf(videoFPS));
        param.put("videoBirate",String.valueOf(videoBirate));
        LiveInterface.onAction("onPublishQulityUpdate",param);
    }

    /**
     * 拉流质量更新回调*/
    @Override
    public  void onPlayQualityUpdate(String streamId, int quality, double videoFPS, double videoBirate){
        HashMap<String, String> param = new HashMap<>();
        param.put("streamId",streamId);
        param.put("quality",String.valueOf(quality));
        param.put("videoFPS",String.valueOf(videoFPS));
        param.put("videoBirate",String.valueOf(videoBirate));
        LiveInterface.onAction("onPlayQualityUpdate",param);
    }

    /**
     * 播放成功*/
    @Override
    public void onPlaySucc(String streamId,String channel){
        HashMap<String, String> param = new HashMap<>();
        param.put("streamId",streamId);
        // The channel argument is stored under the key liveChannel, not channel.
        param.put("liveChannel",channel);
        LiveInterface.onAction("onPlaySucc",param);
    }

    /**
     * 拉流停止回调*/
    @Override
    public void onPlayStop(int retCode, String streamId, String channel){
        HashMap<String, String> param = new HashMap<>();
        // The return code is stringified first, so a code of 0 arrives as "0".
        param.put("retCode",String.valueOf(retCode));
        param.put("streamId",streamId);
        param.put("liveChannel",channel);
        LiveInterface.onAction("onPlayStop",param);
    }

    /**
     * 视频分辨率发生变化*/
    @Override
    public void onVideoSizeChanged(String streamId, int width, int height){
        HashMap<String, String> param = new HashMap<>();
        param.put("streamId",streamId);
        param.put("width",String.valueOf(width));
        param.put("height",String.valueOf(height));
        LiveInterface.onAction("onVideoSizeChanged",param);
    }

    /**
     * 推流成功*/
    @Override
    public void onPublishSucc(String streamId, String channel,String info){
        HashMap<String, String> param = new HashMap<>();
        param.put("streamId",streamId);
        param.put("liveChannel",channel);
        // The publish info string is forwarded under the key extra.
        param.put("extra",info);
        LiveInterface.onAction("onPublishSucc",param);
    }

    /**
     * 推流停止
     * 回调即为停止*/
    @Override
    public void onPublishStop(int retCode, String streamId, String channel){
        HashMap<String, String> param = new HashMap<>();
        param.put("retCode",String.valueOf(retCode));
        param.put("streamId",streamId);
        param.put("liveChannel",channel);
        LiveInterface.onAction("onPublishStop",param);
    }
}
