// Stand-in for the game's IronSource ads plug-in (com.zalmemex.ads) and the ad network, which
// can't be had here. After init every ad type is available. Showing an ad tells the ads listener,
// by type, its events ("event": onAdOpened, then onAdRewarded for a rewarded video, then
// onAdClosed; a banner is onAdLoaded and stays until destroyAndDetachBanner), and the impression
// listener its impression; before init the show fails with onAdShowFailed. Answers come after
// the call returns, on the main thread. Of the advanced settings, setSegment answers 1001 with
// the segment's settings. customAction answers the availability questions
// isRewardedVideoAvailable, isInterstitialReady and isOfferwallAvailable, and null to others.
package com.zalmemex.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zalmemex.ads.listeners.ZLIronSourceAdsListener;
import com.zalmemex.ads.listeners.ZLIronSourceAdvanceSettingsListener;
import com.zalmemex.ads.listeners.ZLIronSourceImpressionDataListener;
import com.zalmemex.eu.wok.stubs.ServiceRecorder;

import java.util.HashMap;
import java.util.Map;

public class ZLIronSourceAdsManager {
    private static ZLIronSourceAdsManager instance;
    private ZLIronSourceAdsListener adsListener;
    private ZLIronSourceImpressionDataListener impressionListener;
    private boolean initialised;
    private boolean bannerShown;

    public static ZLIronSourceAdsManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ZLIronSourceAdsManager();
        }
        return instance;
    }

    public void setAdsListener(Activity activity, ZLIronSourceAdsListener listener) {
        adsListener = listener;
    }

    public void addImpressionDataListener(ZLIronSourceImpressionDataListener listener) {
        impressionListener = listener;
    }

    public void init(Activity activity) {
        ServiceRecorder.call("IronSource", "init");
        initialised = true;
    }

    public void advancedSettings(String methodName, Map<String, String> params, ZLIronSourceAdvanceSettingsListener listener) {
        ServiceRecorder.call("IronSource", methodName, params);
        if ("setSegment".equals(methodName)) {
            HashMap<String, String> result = new HashMap<>(params);
            post(() -> listener.onAdvanceSettingsListener(1001, result));
        }
    }

    public void showAds(String adsType, String adsId) {
        ServiceRecorder.call("IronSource", "showAds", adsType, adsId);
        if (!initialised) {
            event(adsType, adsId, "onAdShowFailed");
            return;
        }
        if (adsType.equals("Banner")) {
            bannerShown = true;
            event(adsType, adsId, "onAdLoaded");
        } else {
            event(adsType, adsId, "onAdOpened");
        }
        if (impressionListener != null) {
            HashMap<String, String> impression = new HashMap<>();
            impression.put("adUnit", adsType);
            impression.put("placement", String.valueOf(adsId));
            post(() -> impressionListener.onImpressionDataListener(impression));
        }
        if (adsType.equals("RewardedVideo")) {
            event(adsType, adsId, "onAdRewarded");
        }
        if (!adsType.equals("Banner")) {
            event(adsType, adsId, "onAdClosed");
        }
    }

    public String customAction(String methodName, Map<String, String> params) {
        if ("isRewardedVideoAvailable".equals(methodName) || "isInterstitialReady".equals(methodName) || "isOfferwallAvailable".equals(methodName)) {
            return String.valueOf(initialised);
        }
        return null;
    }

    public void onPause(Activity activity) {
        ServiceRecorder.call("IronSource", "onPause");
    }

    public void onResume(Activity activity) {
        ServiceRecorder.call("IronSource", "onResume");
    }

    public void destroyAndDetachBanner() {
        ServiceRecorder.call("IronSource", "destroyBanner", bannerShown);
        bannerShown = false;
    }

    private void event(String adsType, String adsId, String event) {
        HashMap<String, String> result = new HashMap<>();
        result.put("event", event);
        result.put("placement", String.valueOf(adsId));
        post(() -> adsListener.onAdsListener(adsType, result));
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
