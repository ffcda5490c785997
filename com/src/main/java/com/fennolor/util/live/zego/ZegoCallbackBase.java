/*
 * Every ZegoLiveCallback method is a no-op here, so a subclass overrides only the events it cares
 * about. ZegoLiveEngine builds anonymous subclasses for login, publish and play events and
 * registers them with its ZegoLiveEventManager, which the kit calls back through.
 */
package com.fennolor.util.live.zego;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;

import java.util.HashMap;

public class ZegoCallbackBase implements ZegoLiveCallback {

	@Override
	public void onPlaySucc(String streamId, String channelId) {

	}

	@Override
	public void onPlayStop(int errorCode, String streamId, String channelId) {

	}

	@Override
	public void onPublishSucc(String streamId, String channelId, HashMap<String, Object> extraInfo) {

	}

	@Override
	public void onPublishStop(int errorCode, String streamId, String channelId) {

	}

	@Override
	public void onLoginChannel(String channelId, int errorCode) {

	}

	@Override
	public void onPlayQualityUpdate(String streamId, int quality, double videoKBS, double audioKBS) {

	}

	@Override
	public void onPublishQulityUpdate(String streamId, int quality, double videoKBS, double audioKBS) {

	}

	@Override
	public void onCaptureVideoSize(int width, int height) {

	}

	@Override
	public void onTakeLocalViewSnapshot(Bitmap bitmap) {

	}

	@Override
	public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex index) {

	}

	@Override
	public void onMixStreamConfigUpdate(int error, String streamId, HashMap<String, Object> info) {

	}

	@Override
	public void onVideoSizeChanged(String streamID, int width, int height) {

	}

	@Override
	public AuxData onAuxCallback(int dataLen) {
		// Null is returned for every requested dataLen; a subclass that has aux data to hand over
		// overrides this.
		return null;
	}

}
