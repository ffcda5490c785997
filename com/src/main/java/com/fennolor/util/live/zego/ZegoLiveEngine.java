/*
 * Drives a ZegoAVKit instance: init builds the kit with a High AV config and installs a fresh
 * ZegoLiveEventManager as its callback. startPublish or startPlay then logs the UserInfoManager
 * user into a channel and registers ZegoCallbackBase subclasses that start the stream once login
 * reports error code 0. Those handlers forward results to the app's LiveCallback and move
 * mLiveState, which getLiveState exposes, and the stop methods reset it to 0. setProperty turns
 * string key/value pairs into kit settings and keeps accepted pairs for getProperty.
 */
package com.fennolor.util.live.zego;

import android.app.Activity;
import android.view.Surface;
import android.view.View;

import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.ZegoAvConfig;
import com.zego.zegoavkit2.entity.ZegoUser;
import com.fennolor.util.live.LiveCallback;
import com.fennolor.util.live.LiveDigitUtil;
import com.fennolor.util.live.LiveEngineInterface;
import com.fennolor.util.live.LiveLogUtil;
import com.fennolor.util.live.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts ZegoAVKit to LiveEngineInterface. init must succeed first. Before that, or after destroy,
 * mZegoAVKit and mActivity are null, and stopPlay and setProperty then leave the kit alone.
 */
public class ZegoLiveEngine implements LiveEngineInterface {

	private ZegoAVKit mZegoAVKit = null;
	private Activity mActivity = null;
	// 0: none, 1: playing, 2: publishing, 3: play stopped, 4: publish stopped,
	// 5: play succeeded, 6: publish succeeded
	private int mLiveState = 0;
	private LiveCallback mLiveCallback;
	/**
	 * Holds the last value stored per accepted key in setProperty; getProperty reads it back.
	 */
	private Map<String, String> mZegoInfo;
	/**
	 * Receives every kit callback; registerCallback pairs an event number with a handler, with 3
	 * used for login, 9 and 10 for publish, and 6, 7 and 13 for play.
	 */
	private ZegoLiveEventManager mZegoLiveEventManager;
	/**
	 * Set only after a successful play login has called startPlayStream; stopPlay needs both this
	 * and the index to be non-null.
	 */
	private String mCurrentPlayStreamId;
	private ZegoAVKitCommon.ZegoRemoteViewIndex mCurrentPlayRemoteIndex;
	private ZegoAvConfig mZegoAvConfig;

	public ZegoLiveEngine() {

	}

	@Override
	public void init(final Activity activity, String appId, String signKey) {
		// A non-numeric appId makes parseLong throw before any field changes, so the caller sees
		// the exception.
		long resultAppId = Long.parseLong(appId);

		byte[] byteSignKey = null;

		try {
			byteSignKey = LiveDigitUtil.hexStringToBytes(signKey);

		} catch (Exception e) {
			e.printStackTrace();
			// The fields keep their earlier values, so a first init with a bad hex key leaves the
			// engine with no kit and no activity.
			return;
		}
		mActivity = activity;

		mZegoAVKit = new ZegoAVKit();

		mZegoAVKit.setBusinessType(1);

		mZegoAVKit.init(resultAppId, byteSignKey,
				activity);
		mZegoAvConfig = new ZegoAvConfig(ZegoAvConfig.Level.High);
		mZegoAVKit.setAVConfig(mZegoAvConfig);

		// Replaces any earlier map, so properties recorded before init are dropped.
		mZegoInfo = new HashMap<String, String>();

		// Each init installs a new manager, so handlers registered with an earlier one no longer
		// receive kit events.
		mZegoLiveEventManager = new ZegoLiveEventManager();

		mZegoAVKit.setZegoLiveCallback(mZegoLiveEventManager);

	}

	@Override
	public void setDebugMode(boolean isDebug) {

		LiveLogUtil.LogI("setDebugMode:" + isDebug);

		if (isDebug) {

			// Before init, or after destroy, both branches only log the requested mode.
			if (mZegoAVKit != null && mActivity != null) {
				LiveLogUtil
						.LogI("------------------TestEnv--------------");
				mZegoAVKit.setTestEnv(true);

				mZegoAVKit.setLogLevel(mActivity,
						4, null);

			}
		} else {
			if (mZegoAVKit != null && mActivity != null) {
				LiveLogUtil
						.LogI("------------------ReleaseEnv------------");
				mZegoAVKit.setTestEnv(false);
				mZegoAVKit.setLogLevel(mActivity, 1, null);

			}
		}

	}

	private int getFreeRemoteViewIndex() {
		// Only one stream is displayed, so the first remote view is always used
		return 0;
	}

	/**
	 * Limits are 255 characters for user name and id, 128 for stream id and 64 for channel id;
	 * null or empty fails, e.g. a 65-character channel makes startPublish return before login.
	 */
	private boolean checkUserNameValid(String userName) {
		if (userName == null || userName.equals("")) {
			return false;
		}

		if (userName.length() > 255) {
			return false;
		}

		return true;
	}

	private boolean checkUserIdValid(String uid) {
		if (uid == null || uid.equals("")) {
			return false;
		}

		if (uid.length() > 255) {
			return false;
		}

		return true;
	}

	private boolean checkStreamIdValid(String id) {
		if (id == null || id.equals("")) {
			return false;
		}

		if (id.length() > 128) {
			return false;
		}

		return true;
	}

	private boolean checkChannelIdValid(String id) {
		if (id == null || id.equals("")) {
			return false;
		}

		if (id.length() > 64) {
			return false;
		}

		return true;
	}

	/**
	 * Uses mZegoAVKit without a null check, so callers must have a successful init behind them.
	 */
	private void setTextureViewOrientation(int rotation) {
		switch (rotation) {
		case Surface.ROTATION_0: {
			mZegoAVKit.setDisplayRotation(ZegoAVKitCommon.ZegoCameraCaptureRotation.Rotate_0);
			break;
		}
		case Surface.ROTATION_90: {
			mZegoAVKit.setDisplayRotation(ZegoAVKitCommon.ZegoCameraCaptureRotation.Rotate_90);
			break;
		}

		case Surface.ROTATION_180: {
			mZegoAVKit.setDisplayRotation(ZegoAVKitCommon.ZegoCameraCaptureRotation.Rotate_180);
			break;
		}

		case Surface.ROTATION_270: {
			mZegoAVKit.setDisplayRotation(ZegoAVKitCommon.ZegoCameraCaptureRotation.Rotate_270);

			break;

		}

		default: {
			break;
		}
		}

		// Gets the raw Surface constant even when the switch matched nothing, e.g.
		// Surface.ROTATION_90 arrives here as 1.
		mZegoAVKit.setAppOrientation(rotation);

	}

	@Override
	public void startPublish(final View previewView) {

		if (mZegoAVKit == null || previewView == null) {
			return;
		}

		// Rotation and preview are set up before the identity checks, so an invalid user or
		// channel returns with the local preview running and no channel login.
		final int rotation = mActivity.getWindowManager().getDefaultDisplay()
				.getRotation();
		setTextureViewOrientation(rotation);

		mZegoAVKit.setLocalView(previewView);
		mZegoAVKit.setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
		mZegoAVKit.startPreview();

		String name = UserInfoManager.getInstance().getUserName();
		String uid = UserInfoManager.getInstance().getUserId();
		String channel = UserInfoManager.getInstance().getPublishChannel();

		if (!checkUserNameValid(name)) {
			LiveLogUtil.LogE("startPublish error:userName <" + name
					+ "> is invalid");
			return;
		}

		if (!checkUserIdValid(uid)) {
			LiveLogUtil.LogE("startPublish error:userId <" + uid
					+ "> is invalid");
			return;
		}

		if (!checkChannelIdValid(channel)) {
			LiveLogUtil.LogE("startPublish error:channel <" + channel
					+ "> is invalid");
			return;
		}

		if (mActivity == null) {

			LiveLogUtil.LogE("startPublish error:init failed");
			return;
		}

		// Publishing state is set before login; only publishCallback later moves it to 6 or 4.
		mLiveState = 2;

		ZegoUser user = new ZegoUser(uid, name);

		mZegoAVKit.loginChannel(user, channel);

		final ZegoCallbackBase loginCallback = new ZegoCallbackBase() {

			@Override
			public void onLoginChannel(String roomId, int errorCode) {

				// Any nonzero code starts nothing and tells mLiveCallback nothing, leaving the
				// state at 2.
				if (errorCode == 0) {
					String title = UserInfoManager.getInstance()
							.getPublishTitle();

					String streamId = UserInfoManager.getInstance()
							.getPublishStreamId();

					// An invalid stream id is only logged; startPublish below still runs with it.
					if (!checkStreamIdValid(streamId)) {
						LiveLogUtil.LogE("channel <" + streamId
								+ "> is invalid");
					}

					mZegoAVKit.startPublish(title, streamId);

				}

			}

		};

		// One instance serves both publish events, registered under 10 and 9 below.
		final ZegoCallbackBase publishCallback = new ZegoCallbackBase() {

			@Override
			public void onPublishStop(int error, String streamId,
					String channelId) {
				super.onPublishStop(error, streamId, channelId);

				if (mLiveCallback != null) {
					mLiveCallback.onPublishStop(error, streamId, channelId);
				}

				mLiveState = 4;

			}

			@Override
			public void onPublishSucc(String streamId, String channelId,
					HashMap<String, Object> extraInfo) {
				super.onPublishSucc(streamId, channelId, extraInfo);

				if (mLiveCallback != null) {
					// The map is flattened with toString, e.g. one entry with key a and value 1
					// arrives as {a=1}.
					mLiveCallback.onPublishSucc(streamId, channelId, extraInfo == null ? null : extraInfo.toString());
				}

				mLiveState = 6;

			}

		};

		mZegoLiveEventManager.registerCallback(3, loginCallback);
		mZegoLiveEventManager.registerCallback(10, publishCallback);
		mZegoLiveEventManager.registerCallback(9, publishCallback);

	}

	@Override
	public void startPlay(final String channel, final String streamId,
			final View playView) {

		String name = UserInfoManager.getInstance().getUserName();
		String uid = UserInfoManager.getInstance().getUserId();

		if (!checkUserNameValid(name)) {
			LiveLogUtil.LogE("startPlay error:userName <" + name
					+ "> is invalid");
			return;
		}

		if (!checkUserIdValid(uid)) {
			LiveLogUtil.LogE("startPlay error:userId <" + uid
					+ "> is invalid");
			return;
		}

		// mActivity being non-null also means the kit exists, since init assigns both together and
		// destroy clears both; channel and stream id are not validated here.
		if (mActivity == null) {

			LiveLogUtil.LogE("startPlay error:init failed");
			return;
		}

		final int rotation = mActivity.getWindowManager().getDefaultDisplay()
				.getRotation();
		setTextureViewOrientation(rotation);

		// Playing state; playCallback later moves it to 5 or 3.
		mLiveState = 1;

		ZegoUser user = new ZegoUser(uid, name);

		mZegoAVKit.loginChannel(user, channel);

		final ZegoCallbackBase loginCallback = new ZegoCallbackBase() {

			@Override
			public void onLoginChannel(String roomId, int errorCode) {

				if (errorCode == 0) {

					// destroy clears the kit, so a login result that arrives after it starts no
					// playback.
					if (mZegoAVKit != null) {
						int index = getFreeRemoteViewIndex();
						// Index 0 always maps to First, so this null check only matters if
						// getFreeRemoteViewIndex changes.
						ZegoAVKitCommon.ZegoRemoteViewIndex remoteViewIndex = getZegoRemoteViewIndex(index);
						if (remoteViewIndex != null) {
							mZegoAVKit.setRemoteViewMode(remoteViewIndex,
									ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
							mZegoAVKit.setRemoteView(remoteViewIndex, playView);
							mZegoAVKit.startPlayStream(streamId,
									remoteViewIndex);

							// Recorded only after startPlayStream, so calling stopPlay before a
							// successful login skips stopPlayStream and logoutChannel.
							mCurrentPlayRemoteIndex = remoteViewIndex;
							mCurrentPlayStreamId = streamId;
						}

					}
				}

			}

		};

		final ZegoCallbackBase playCallback = new ZegoCallbackBase() {

			@Override
			public void onPlaySucc(String streamID, String channelId) {
				super.onPlaySucc(streamID, channelId);

				if (mLiveCallback != null) {
					// Forwards the streamId passed to startPlay, not the streamID argument the kit
					// reports.
					mLiveCallback.onPlaySucc(streamId, channelId);
				}

				mLiveState = 5;

			}

			@Override
			public void onPlayStop(int error, String streamID, String channelId) {
				super.onPlayStop(error, streamID, channelId);
				if (mLiveCallback != null) {
					mLiveCallback.onPlayStop(error, streamID, channelId);
				}

				mLiveState = 3;

			}

			@Override
			public void onVideoSizeChanged(String streamID, int width,
					int height) {
				super.onVideoSizeChanged(streamID, width, height);

				if (mLiveCallback != null) {
					mLiveCallback
							.onVideoSizeChanged(streamID, width, height);
				}

			}

		};

		mZegoLiveEventManager.registerCallback(3, loginCallback);
		mZegoLiveEventManager.registerCallback(6, playCallback);
		mZegoLiveEventManager.registerCallback(7, playCallback);
		mZegoLiveEventManager.registerCallback(13, playCallback);

	}

	/**
	 * Indexes 0 to 2 give First, Second and Third; any other index gives null, which makes the
	 * play login handler skip playback.
	 */
	private ZegoAVKitCommon.ZegoRemoteViewIndex getZegoRemoteViewIndex(int index) {

		ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex = null;
		switch (index) {
		case 0: {

			viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.First;
			break;
		}

		case 1: {

			viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.Second;
			break;
		}

		case 2: {
			viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.Third;
			break;
		}

		default: {
			break;
		}

		}

		return viewIndex;
	}

	@Override
	public void stopPublish() {
		// State resets to 0 even when there is no kit or nothing was published.
		mLiveState = 0;

		if (mZegoAVKit != null) {
			// Preview and publishing stop before the local view is detached and the channel is
			// left.
			mZegoAVKit.stopPreview();
			mZegoAVKit.stopPublish();
			mZegoAVKit.setLocalView(null);
			mZegoAVKit.logoutChannel();
		}

	}

	@Override
	public void stopPlay() {

		// Without a started play stream, only the state changes.
		mLiveState = 0;

		if (mCurrentPlayRemoteIndex != null && mCurrentPlayStreamId != null && mZegoAVKit != null) {

			mZegoAVKit.stopPlayStream(mCurrentPlayStreamId);

			mZegoAVKit.setRemoteView(mCurrentPlayRemoteIndex, null);

			// Clearing both fields before logout makes a second stopPlay a no-op apart from the
			// state reset.
			mCurrentPlayStreamId = null;
			mCurrentPlayRemoteIndex = null;

			mZegoAVKit.logoutChannel();
		}

	}

	@Override
	public void destroy() {

		if (mZegoAVKit != null) {
			// After this, startPlay and startPublish find mActivity null and return, and
			// setProperty returns early; mZegoInfo and the event manager are kept.
			mZegoAVKit.unInit();
			mZegoAVKit = null;
		}

		mActivity = null;

	}

	@Override
	public void setLiveCallback(LiveCallback cb) {

		mLiveCallback = cb;

	}

	@Override
	public int getLiveState() {
		// Values 0 to 6 as listed on mLiveState; a stop or start call overwrites any pending
		// callback result.
		return mLiveState;
	}

	/**
	 * Null or empty keys and values are ignored, and so is every key while there is no kit. A
	 * recognised key is stored even when its value matched no branch or failed to parse.
	 * Unrecognised keys are printed and not stored.
	 */
	@Override
	public void setProperty(String key, String value) {

		// Created lazily; init makes a new one.
		if (mZegoInfo == null) {
			mZegoInfo = new HashMap<String, String>();
		}

		if (key == null || value == null || key.equals("") || key.equals("")) {
			return;
		}

		// Without init, or after a failed init or destroy, there is no kit to apply the value to.
		if (mZegoAVKit == null) {
			return;
		}

		boolean bSucc = true;
		// Accepts rotation_0, rotation_90, rotation_180 or rotation_270, e.g. rotation_180 applies
		// Surface.ROTATION_180 to display and app orientation.
		if (key.equals("setTextureViewOrientation")) {
			if (value.equals("rotation_0")) {
				setTextureViewOrientation(Surface.ROTATION_0);
			} else if (value.equals("rotation_90")) {
				setTextureViewOrientation(Surface.ROTATION_90);
			} else if (value.equals("rotation_180")) {
				setTextureViewOrientation(Surface.ROTATION_180);
			} else if (value.equals("rotation_270")) {
				setTextureViewOrientation(Surface.ROTATION_270);
			}
		} else if (key.equals("setFilter")) {
			if (mZegoAVKit != null) {
				// Unknown filter names become ZegoFilter.None through getZegoFilter.
				mZegoAVKit.setFilter(getZegoFilter(value));
			}

		} else if (key.equals("enableBeautifying")) {
			if (mZegoAVKit != null) {
				// The name is turned into a bit mask by getZegoBeauty, e.g. polishAndSkinWhiten
				// gives 1 | 4 = 5.
				mZegoAVKit.enableBeautifying(getZegoBeauty(value));
			}

		} else if (key.equals("setPolishFactor")) {

			try {
				float factor = Float.parseFloat(value);
				mZegoAVKit.setPolishFactor(factor);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (key.equals("setPolishStep")) {
			try {
				float step = Float.parseFloat(value);
				mZegoAVKit.setPolishStep(step);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (key.equals("setWhitenFactor")) {
			try {
				float factor = Float.parseFloat(value);
				mZegoAVKit.setWhitenFactor(factor);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (key.equals("enableNoiseSuppress")) {
			// Boolean keys act only on the exact strings true or false; TRUE or 1 changes nothing
			// but is still stored.
			if (value.equals("true")) {
				mZegoAVKit.enableNoiseSuppress(true);
			} else if (value.equals("false")) {
				mZegoAVKit.enableNoiseSuppress(false);
			}
		} else if (key.equals("enableAudioRecord")) {
			if (value.equals("true")) {
				mZegoAVKit.enableAudioRecord(true);
			} else if (value.equals("false")) {
				mZegoAVKit.enableAudioRecord(false);
			}
		} else if (key.equals("enableAux")) {
			if (value.equals("true")) {
				mZegoAVKit.enableAux(true);
			} else if (value.equals("false")) {
				mZegoAVKit.enableAux(false);
			}
		} else if (key.equals("enableCamera")) {
			if (value.equals("true")) {
				mZegoAVKit.enableCamera(true);
			} else if (value.equals("false")) {
				mZegoAVKit.enableCamera(false);
			}
		} else if (key.equals("enableSpeaker")) {
			if (value.equals("true")) {
				mZegoAVKit.enableSpeaker(true);
			} else if (value.equals("false")) {
				mZegoAVKit.enableSpeaker(false);
			}
		} else if (key.equals("enableTorch")) {
			if (value.equals("true")) {
				mZegoAVKit.enableTorch(true);
			} else if (value.equals("false")) {
				mZegoAVKit.enableTorch(false);
			}
		} else if (key.equals("setFrontCam")) {
			if (value.equals("true")) {
				mZegoAVKit.setFrontCam(true);
			} else if (value.equals("false")) {
				mZegoAVKit.setFrontCam(false);
			}

		} else if (key.equals("enableMic")) {
			// This key toggles audio recording as well as the mic, so it overrides an earlier
			// enableAudioRecord setting with the same flag.
			if (value.equals("true")) {
				mZegoAVKit.enableAudioRecord(true);
			} else if (value.equals("false")) {
				mZegoAVKit.enableAudioRecord(false);
			}
			if (value.equals("true")) {
				mZegoAVKit.enableMic(true);
			} else if (value.equals("false")) {
				mZegoAVKit.enableMic(false);
			}

		} else {
			// Reached only for keys no branch above recognises.
			bSucc = false;
		}

		if (bSucc) {
			mZegoInfo.put(key, value);
		} else {
			System.out.println("set Property Error:" + key
					+ " not be accepted");
		}

	}

	// Beauty flags: 1 polish, 2 whiten, 4 skin whiten
	private int getZegoBeauty(String value) {
		if (value.equals("none")) {
			return 0;
		} else if (value.equals("polish")) {
			return 1;

		} else if (value.equals("whiten")) {
			return 2;

		} else if (value.equals("polishAndWithen")) {
			return 1 | 2;

		} else if (value.equals("polishAndSkinWhiten")) {

			return 1 | 4;
		}

		// Any other name, a misspelled one included, yields 0 as none does.
		return 0;
	}

	/**
	 * The result goes straight to mZegoAVKit.setFilter from setProperty.
	 */
	private ZegoAVKitCommon.ZegoFilter getZegoFilter(String value) {

		if (value.equals("none")) {
			return ZegoAVKitCommon.ZegoFilter.None;
		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.Lomo;
		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.BlackWhite;
		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.OldStyle;
		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.Gothic;
		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.SharpColor;
		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.Fade;

		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.Wine;

		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.Lime;

		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.Romantic;

		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.Halo;

		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.Blue;

		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.Illusion;

		} else if (value.equals("")) {
			return ZegoAVKitCommon.ZegoFilter.Dark;
		}

		// Values matching no branch fall back to None, the same result as none.
		return ZegoAVKitCommon.ZegoFilter.None;

	}

	@Override
	public String getProperty(String key) {
		if (mZegoInfo != null) {
			// Returns the last stored value, which may be one the kit never applied, e.g. abc for
			// setPolishFactor; keys never accepted give null.
			return mZegoInfo.get(key);
		} else {
			return null;
		}
	}

}
