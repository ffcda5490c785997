/*
 * Connects SDKBase's game-facing lifecycle to the FennoLorSDK account and payment layer and to
 * analytics, ads, notification and Cafe libraries. initImpl caches the init config in initParams
 * and registers a listener whose result codes drive initSucceed, onLoginSuccess, account refreshes
 * and device-id notices; on code -9999 it initialises FennoLorSDK again. onLoginSuccess fills the
 * static token, openid and user id fields that getAccountInfo reports. Payments leave through
 * doPayImpl and return through pay_listener, while customAction dispatches by function name and
 * passes unknown names to UnisdkInterfacePlugin, then SDKBase. The IronSource actions need
 * ironSourceInit first, and getAdjustId may start a timer that onDestroy cancels.
 */
package com.fennolor.unisdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnDeviceIdsRead;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.seldenia.push.ZLNotificationCheckManager;
import com.seldenia.push.listeners.ZLNotificationCheckListener;
import com.seldenia.push.listeners.ZLNotificationSetListener;
import com.zalmemex.ads.ZLIronSourceAdsManager;
import com.zalmemex.ads.listeners.ZLIronSourceAdsListener;
import com.zalmemex.ads.listeners.ZLIronSourceAdvanceSettingsListener;
import com.zalmemex.ads.listeners.ZLIronSourceImpressionDataListener;
import com.zalmemex.firebaseplugin.FirebaseAnalyticsManager;
import com.zalmemex.firebaseplugin.FirebaseCrashManager;
import com.zalmemex.firebaseplugin.FirebaseInAppMessageManager;
import com.zalmemex.firebaseplugin.FirebaseMessageManager;
import com.zalmemex.firebaseplugin.FirebaseRemoteManager;
import com.zalmemex.firebaseplugin.listeners.FirebaseInAppMessageListener;
import com.zalmemex.firebaseplugin.listeners.FirebaseMessageListener;
import com.zalmemex.firebaseplugin.listeners.FirebaseRemoteListener;
import com.zalmemex.firebaseplugin.services.ZLFirebase;
import com.zalmemex.firebaseplugin.services.ZLFirebaseInterface;
import com.fennolor.cafesdk.CafeManager;
import com.fennolor.cafesdk.listeners.CafeListener;
import com.fennolor.sdk.callback.ZLBindThirdPlatformWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLGetDeviceIdCallBack;
import com.fennolor.sdk.callback.ZLGetGuestUserIdCallBack;
import com.fennolor.sdk.callback.ZLLoginWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginWithTokenExtCallBack;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.plugin.ThirdSDKUtils;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sharesdk.ZLThirdLogUtil;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKCustomActionCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter between the SDKBase lifecycle and FennoLorSDK. It also wires up Firebase, local
 * notifications, Cafe, Adjust, AppsFlyer and IronSource. Most game-facing features are reached
 * through customAction by function name.
 */
@SuppressLint("NewApi")
public final class FennolorAboardSDK extends SDKBase {
    /**
     * Returned unchanged by getVersion.
     */
    private static final String VERSION = "4.0.0";
    private static final String TAG = FennolorAboardSDK.class.getName();
    /**
     * Static, so every instance shares the last account values. onLoginSuccess and the listener
     * codes 13 and 14 write them, and the getAccountInfo action reads them. They start as empty
     * strings, so getAccountInfo before any login reports three empty values.
     */
    private static String save_curToken = "";
    private static String save_curOpenId = "";
    private static String save_curUserId = "";
    /**
     * Created lazily through ZLIronSourceAdsManager.getInstance by the IronSource actions in
     * customAction. It stays null until one of them runs, which is why onPause and onResume test
     * it before use.
     */
    private ZLIronSourceAdsManager ironSourceAdsManager;

    /**
     * Null until initImpl runs. onLoginSuccess reads appId from it, so a login result arriving
     * before initImpl throws inside that method's try block and is reported as loginFailed.
     */
    Map<String, Param> initParams = null;
    /**
     * Set only by the ironSourceInit action, right after it registers the ads listener and calls
     * init. While it is false, ironSourceAdsShow and ironSourceCustomAction return null. onDestroy
     * detaches the banner only when it is true.
     */
    private boolean isIronSourceInit = false;
    /**
     * Codes -2 and 3 become loginFailed and code 0 goes to onLoginSuccess; every other code is
     * only logged.
     */
    ZLCallbackListener login_listener = new ZLCallbackListener() {
        public void onResponse(int code, final String payload) {
            LogUtil.i(TAG, "login_listener code " + code);
            switch (code) {
                case -2:
                case 3:
                    loginFailed("Login failed!");
                    break;
                case 0:
                    onLoginSuccess(code, payload);
                    break;
            }
        }
    };

    /**
     * Parses the channelId config entry. Any exception, such as a missing entry or text like
     * "abc", is printed and leaves the result at 0, while "12" gives 12.
     */
    public int getChannelId() {
        int channelId = 0;
        try {
            channelId = Integer.parseInt(getInitConfig().get("channelId").getStringValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;
    }

    public String getChannelName() {
        return FennolorConfigReader.CHANNEL_NAME;
    }

    protected String getVersion() {
        return FennolorAboardSDK.VERSION;
    }

    /**
     * Map.get returns null for a missing appId entry, so getStringValue then throws
     * NullPointerException out of this method.
     */
    public String getChannelAppid() {
        return this.getInitConfig().get("appId").getStringValue();
    }

    /**
     * Returns the empty string for every field name; nothing is looked up.
     */
    @Override
    public String getPayInfo(String field) {
        return "";
    }

    /**
     * Builds a new FennolorConfigReader on each call, bound to the activity current at that
     * moment.
     */
    @Override
    protected ConfigReader getConfigReader() {
        return new FennolorConfigReader(this.getActivity());
    }

    /**
     * Sets up the FennoLorSDK account layer first, then Firebase, local notifications and Cafe.
     * Every config key read below must be present, because getStringValue on a missing entry
     * throws and aborts initImpl before any SDK call.
     */
    @Override
    protected void initImpl() {
        // The debug flag goes to both log utilities before the first log line, so even the init
        // messages follow the configured mode.
        LogUtil.setLOG(FennolorConfigReader.CHANNEL_DEBUG_MODE);
        ZLThirdLogUtil.setIsDebug(FennolorConfigReader.CHANNEL_DEBUG_MODE);
        LogUtil.i(TAG, "sdk init");
        // Kept in a field because onLoginSuccess needs appId later to build the account token.
        this.initParams = getInitConfig();
        // APP_ID and APP_KEY are final so that the anonymous listeners can capture them for the
        // second FennoLorSDK.init on code -9999.
        final String APP_ID = this.initParams.get("appId").getStringValue();
        final String APP_KEY = this.initParams.get("appKey").getStringValue();
        String sdkserver_address = this.initParams.get("server_oauth_url")
                .getStringValue();
        String sdkserver_back_address = this.initParams
                .get("server_back_url").getStringValue();
        String strHostUrl = this.initParams.get("server_host_url").getStringValue();
        String strHostBackUrl = this.initParams.get("server_host_back_url").getStringValue();
        // Both lists keep config order: the oauth URL before the back URL, and the host URL before
        // the host back URL. They are final for the same capture reason as APP_ID. The same two
        // lists go to the standalone HttpConstant setup, to the normal init and to the re-init.
        final ArrayList<String> urlArr = new ArrayList<String>();
        urlArr.add(sdkserver_address);
        urlArr.add(sdkserver_back_address);
        final ArrayList<String> hostArr = new ArrayList<String>();
        hostArr.add(strHostUrl);
        hostArr.add(strHostBackUrl);
        // Main init listener. Code 0 is a login result, 10000 reports init success, -9999 triggers
        // a second init, -10003 forwards a device-id change, 13 refreshes account data, 14 records
        // a guest bind, 20000 parses a connection state and 3 is only logged. Any code not listed
        // is ignored.
        final ZLCallbackListener listener = new ZLCallbackListener() {
            public void onResponse(int code, final String payload) {
                switch (code) {
                    case 0:
                        onLoginSuccess(code, payload);
                        break;
                    case 3:
                        LogUtil.i(TAG, "sdk BIND_FAIL");
                        break;
                    case 10000:
                        LogUtil.i(TAG, "init success from once");
                        // isInit guards initSucceed, so a second 10000, whether repeated here or
                        // sent to the re-init listener, does not report init success twice.
                        if (!FennolorAboardSDK.this.isInit()) {
                            initSucceed(payload);
                        }
                        break;
                    // Calls FennoLorSDK.init again with the same app id, key and URL lists, this
                    // time with reInitListener. That listener handles the same codes as this one
                    // except 3, so a bind failure after re-init is ignored.
                    case -9999: {
                        // re-initialise the SDK with a second listener
                        ZLCallbackListener reInitListener = new ZLCallbackListener() {
                            public void onResponse(int code, final String payload) {
                                switch (code) {
                                    case -10003:
                                        LogUtil.i(TAG, "sdk CHANGE_DEVICEID_NOTICE");
                                        changeDeviceIdNotice(payload);
                                        break;
                                    case 0:
                                        onLoginSuccess(code, payload);
                                        break;
                                    case 13:
                                        LogUtil.i(TAG, "sdk REFRESH_ACCOUNTINFO");
                                        if (null != payload && !TextUtils.isEmpty(payload)) {
                                            try {
                                                // JSONObject.getString throws for an absent key, so
                                                // token, userid, usertype, showname and showtype are
                                                // all required. If one is missing, the catch logs
                                                // the error and no static account field changes,
                                                // because they are written only after these reads.
                                                JSONObject object = new JSONObject(payload);
                                                HashMap<String, String> accountmap = new HashMap<String, String>();
                                                accountmap.put("token", StringUtil.formatString(object.getString("token")));
                                                accountmap.put("userid", StringUtil.formatString(object.getString("userid")));
                                                accountmap.put("usertype", StringUtil.formatString(object.getString("usertype")));
                                                accountmap.put("showname", StringUtil.formatString(object.getString("showname")));
                                                accountmap.put("showtype", StringUtil.formatString(object.getString("showtype")));
                                                if (object.has("uni_userid")) {
                                                    String uni_userid = object.getString("uni_userid");
                                                    accountmap.put("uni_userid", StringUtil.formatString(uni_userid));
                                                    // When uni_userid is present it becomes the openid
                                                    // kept for getAccountInfo. When it is absent, the
                                                    // previous openid stays.
                                                    save_curOpenId = uni_userid;
                                                }

                                                if (object.has("userData")) {
                                                    accountmap.put("userData", StringUtil.formatString(object.getString("userData")));
                                                }
                                                // These are the raw token and userid from the
                                                // payload, not the suffixed forms that
                                                // onLoginSuccess stores. getAccountInfo after a
                                                // refresh therefore reports the raw values.
                                                save_curToken = object.getString("token");
                                                save_curUserId = object.getString("userid");
                                                LogUtil.e(TAG, "save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId);
                                                // The game receives the StringUtil.formatString
                                                // copies of the values through the
                                                // onRefreshAccountInfo extended callback.
                                                extCallBackAction("onRefreshAccountInfo", accountmap);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtil.e(TAG, "REFRESH_ACCOUNTINFO data error!");
                                            }
                                        }
                                        break;
                                    case 14:
                                        LogUtil.i(TAG, "sdk GUEST_BIND_ACCOUNT");
                                        if (null != payload && !TextUtils.isEmpty(payload)) {
                                            try {
                                                JSONObject object = new JSONObject(payload);
                                                // The token and openid are stored before the guest
                                                // fields are read. A payload lacking guestOpenid or
                                                // guestToken still updates both statics before the
                                                // catch logs the error.
                                                save_curToken = object.getString("token");
                                                save_curOpenId = object.getString("openid");

                                                String guestOpenid = object.getString("guestOpenid");
                                                String guestToken = object.getString("guestToken");

                                                HashMap<String, String> callBackParams = new HashMap<String, String>();
                                                callBackParams.put("token", (save_curToken != null) ? save_curToken : "");
                                                callBackParams.put("openid", (save_curOpenId != null) ? save_curOpenId : "");
                                                callBackParams.put("guestOpenid", (guestOpenid != null) ? guestOpenid : "");
                                                callBackParams.put("guestToken", (guestToken != null) ? guestToken : "");
                                                LogUtil.e(TAG, "extCallBackAction onGuestBindAccount save_curOpenId+save_curUserId= "
                                                        + save_curOpenId + save_curUserId + " guestOpenid = " + guestOpenid);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtil.e(TAG, "GUEST_BIND_ACCOUNT data error!");
                                            }
                                        }
                                        break;
                                    case 10000:
                                        LogUtil.d(TAG, "init success from twice");
                                        if (!FennolorAboardSDK.this.isInit()) {
                                            initSucceed(payload);
                                        }
                                        break;
                                    case 20000:
                                        // Here the try also wraps the empty check. A payload
                                        // without url or state makes getString throw, and the
                                        // error is only logged.
                                        try {
                                            if (null != payload && !TextUtils.isEmpty(payload)) {
                                                JSONObject object = new JSONObject(payload);
                                                String curUrl = object.getString("url");
                                                String state = object.getString("state");
                                                HashMap<String, String> callBackParams = new HashMap<String, String>();
                                                callBackParams.put("url", (curUrl == null) ? "" : curUrl);
                                                callBackParams.put("state", (state == null) ? "" : state);
                                                LogUtil.i(TAG, "extCallBackAction onHttpConnectState!");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtil.e(TAG, "HTTP_CONNECT_STATE data error!");
                                        }
                                        break;
                                }
                            }
                        };
                        // The second init uses the same app id, key and URL lists, now reporting
                        // to reInitListener.
                        FennoLorSDK.init(getActivity(), reInitListener, APP_ID, APP_KEY, urlArr, hostArr);

                        // Only the exact config text "landscape" selects landscape. Any other
                        // value, including null, selects portrait.
                        if ("landscape".equals(FennolorConfigReader.CHANNEL_ORIENTATION)) {
                            FennoLorSDK.setScreenOrientation("landscape");
                        } else {
                            FennoLorSDK.setScreenOrientation("portrait");
                        }
                        break;
                    }

                    // Both listeners pass the raw payload to changeDeviceIdNotice, which parses it
                    // and forwards the ids by reflection.
                    case -10003:
                        LogUtil.i(TAG, "sdk CHANGE_DEVICEID_NOTICE");
                        changeDeviceIdNotice(payload);
                        break;

                    case 13:
                        LogUtil.i(TAG, "sdk REFRESH_ACCOUNTINFO");
                        // A null or empty payload skips the refresh without any log or callback.
                        if (null != payload && !TextUtils.isEmpty(payload)) {
                            try {
                                JSONObject object = new JSONObject(payload);
                                HashMap<String, String> accountmap = new HashMap<String, String>();
                                accountmap.put("token", StringUtil.formatString(object.getString("token")));
                                accountmap.put("userid", StringUtil.formatString(object.getString("userid")));
                                accountmap.put("usertype", StringUtil.formatString(object.getString("usertype")));
                                accountmap.put("showname", StringUtil.formatString(object.getString("showname")));
                                accountmap.put("showtype", StringUtil.formatString(object.getString("showtype")));
                                if (object.has("uni_userid")) {
                                    String uni_userid = object.getString("uni_userid");
                                    accountmap.put("uni_userid", StringUtil.formatString(uni_userid));
                                    save_curOpenId = uni_userid;
                                }

                                if (object.has("userData")) {
                                    accountmap.put("userData", StringUtil.formatString(object.getString("userData")));
                                }
                                save_curToken = object.getString("token");
                                save_curUserId = object.getString("userid");
                                LogUtil.e(TAG, "save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId);
                                extCallBackAction("onRefreshAccountInfo", accountmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "REFRESH_ACCOUNTINFO data error!");
                            }
                        }
                        break;

                    case 20000:
                        LogUtil.i(TAG, "sdk HTTP_CONNECT_STATE");
                        // Null and empty payloads are checked separately here; both skip parsing
                        // without a log.
                        if (null != payload) {
                            try {
                                if (!TextUtils.isEmpty(payload)) {
                                    JSONObject object = new JSONObject(payload);
                                    String curUrl = object.getString("url");
                                    String state = object.getString("state");
                                    HashMap<String, String> callBackParams = new HashMap<String, String>();
                                    callBackParams.put("url", (curUrl == null) ? "" : curUrl);
                                    callBackParams.put("state", (state == null) ? "" : state);
                                    LogUtil.i(TAG, "extCallBackAction onHttpConnectState!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "HTTP_CONNECT_STATE data error!");
                            }
                        }
                        break;

                    case 14:
                        LogUtil.i(TAG, "sdk GUEST_BIND_ACCOUNT");
                        if (null != payload && !TextUtils.isEmpty(payload)) {
                            try {
                                JSONObject object = new JSONObject(payload);
                                save_curToken = object.getString("token");
                                save_curOpenId = object.getString("openid");

                                String guestOpenid = object.getString("guestOpenid");
                                String guestToken = object.getString("guestToken");

                                HashMap<String, String> callBackParams = new HashMap<String, String>();
                                callBackParams.put("token", (save_curToken != null) ? save_curToken : "");
                                callBackParams.put("openid", (save_curOpenId != null) ? save_curOpenId : "");
                                callBackParams.put("guestOpenid", (guestOpenid != null) ? guestOpenid : "");
                                callBackParams.put("guestToken", (guestToken != null) ? guestToken : "");
                                LogUtil.e(TAG, "extCallBackAction onGuestBindAccount save_curOpenId+save_curUserId= "
                                        + save_curOpenId + save_curUserId + " guestOpenid = " + guestOpenid);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "GUEST_BIND_ACCOUNT data error!");
                            }
                        }
                        break;
                }
            }
        };

        // agreementurl must exist in the config. An empty value only logs an error, and init
        // continues without setting the URL.
        String strAgreementurl = this.initParams.get("agreementurl")
                .getStringValue();
        if (null != strAgreementurl && !strAgreementurl.equals("")) {
            FennoLorSDK.setAgreementUrl(strAgreementurl);
        } else {
            LogUtil.e(TAG, "strAgreementurl param config error");
        }

        // In standalone mode the app id and key go into HttpConstant together with the URL lists,
        // pay_listener is registered at init time, and no screen orientation is set. pay_listener
        // is an instance field initialised at construction, so it is already set here although it
        // is declared further down.
        if (FennoLorSDK.isSdkStandAlone()) {
            Hashtable<String, String> cpInfo = new Hashtable<String, String>();
            cpInfo.put("zl_appId", APP_ID);
            cpInfo.put("app_key", APP_KEY);
            HttpConstant.init(cpInfo, urlArr, hostArr);
            FennoLorSDK.initSDKsa(this.getActivity(), listener, pay_listener);
        } else {
            // The non-standalone path passes the app id, key and both URL lists straight to
            // FennoLorSDK.init.
            FennoLorSDK.init(this.getActivity(), listener, APP_ID, APP_KEY, urlArr, hostArr);

            // Same orientation rule as in the re-init path.
            if ("landscape".equals(FennolorConfigReader.CHANNEL_ORIENTATION)) {
                FennoLorSDK.setScreenOrientation("landscape");
            } else {
                FennoLorSDK.setScreenOrientation("portrait");
            }
        }

        // Firebase init Listener
        try {
            // The Firebase setup sits in one try. An exception in any of its calls is logged, and
            // the notification and Cafe setup below still run; listeners registered before the
            // failing call stay registered.
            ZLFirebase.setActivity(getActivity());

            // Firebase 刷新token监听
            ZLFirebase.setFirebaseTokenRefreshListener(new ZLFirebaseInterface.TokenRefresh() {
                @Override
                public void onTokenRefresh(String token) {
                    // TextUtils.isEmpty already treats null as empty. A null or empty token is
                    // logged as an error and nothing else happens.
                    if (null != token && !TextUtils.isEmpty(token)) {
                        LogUtil.i(TAG, "onRefreshFirebaseToken!");
                        HashMap<String, String> callBackParams = new HashMap<String, String>();
                        callBackParams.put("token", (token == null) ? "" : token);
                    } else {
                        LogUtil.e(TAG, "onRefreshFirebaseToken! token error!");
                    }
                }
            });

            // Firebase 接收透传消息监听
            ZLFirebase.setFirebaseNotificationListener(new ZLFirebaseInterface.Notification() {
                @Override
                public void onNotification(Map<String, String> params) {
                    HashMap<String, String> callBackParams = new HashMap<String, String>();
                    // Only a non-null, non-empty map is copied and logged; otherwise the event is
                    // logged as an error.
                    if (null != params && !params.isEmpty()) {
                        callBackParams.putAll(params);
                        LogUtil.i(TAG, "onFirebaseNotification! msg = " + params.toString());
                    } else {
                        LogUtil.e(TAG, "onFirebaseNotification! params error!");
                    }
                }
            });

            // Firebase 设置局内消息回调
            FirebaseInAppMessageManager.getInstance().setFirebaseInAppMessageListener(new FirebaseInAppMessageListener() {
                @Override
                public void onListener(int functionCode, String result) {
                    LogUtil.i(TAG, "sdk FirebaseInAppMessageManager onListener");
                    // Only functionCode 0 reaches the game, as FirebaseInAppMessaging with the
                    // result text under inAppMessage. Other codes are only logged.
                    if (functionCode == 0) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("inAppMessage", result);
                        extCallBackAction("FirebaseInAppMessaging", params);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "init Firebase error = " + e.getMessage());
        }

        // 通知栏的回调
        ZLNotificationCheckManager.setZLNotificationSetListener(new ZLNotificationSetListener() {
            @Override
            public void onListener(int notificationSetState) {
                LogUtil.i(TAG, "sdk ZLNotificationSetListener notificationSetState: " + notificationSetState);
                HashMap<String, String> params = new HashMap<String, String>();
                // State 1001 maps to isAllowed "false" and every other state maps to "true", so an
                // unlisted state such as 1005 is reported as allowed.
                if (notificationSetState == 1001) {
                    params.put("isAllowed", "false");
                } else {
                    params.put("isAllowed", "true");
                }
                extCallBackAction("ZLLocalNotificationSet", params);
            }
        });

        ZLNotificationCheckManager.getInstance(getActivity()).setZLNotificationCheckListener(new ZLNotificationCheckListener() {
            @Override
            public void onListener(int notificationType, Map<String, String> result) {
                LogUtil.i(TAG, "sdk ZLNotificationCheckManager onListener " + notificationType + " " + result.toString());
                // The notificationType is added to a copy of the manager's map, so the manager's
                // own map is not changed. Codes 1000 and 1002 are the same add and update codes
                // that the checkAndShowNotification action passes in.
                HashMap<String, String> params = new HashMap<String, String>(result);
                switch (notificationType) {
                    case 1000:
                        params.put("notificationType", "addNotification");
                        // 添加通知
                        break;
                    case 1002:
                        params.put("notificationType", "updateNotification");
                        // 更新通知
                        break;
                    case 1004:
                        params.put("notificationType", "deleteNotification");
                        // 删除通知
                        break;
                    case 1003:
                        params.put("notificationType", "clickNotification");
                        // 用户点击了通知
                        break;
                    case 1001:
                        params.put("notificationType", "sqlNotification");
                        // 数据库中保存的代吃通知或者定时闹钟
                        break;
                    default:
                        params.put("notificationType", "unknown");
                        break;
                }
                extCallBackAction("ZLLocalNotification", params);
            }
        });

        // CAFE SDK初始化
        LogUtil.d(TAG, "init cafe sdk start!");
        // The Cafe listener only logs; nothing from Cafe reaches the game through this adapter.
        CafeManager.setCafeListener(getActivity(), new CafeListener() {
            @Override
            public void onListener(String callBackName, Map<String, String> map) {
                LogUtil.d(TAG, "cafe listener is called! callBackName: " + callBackName + " map: " + map.toString());
            }
        });

        try {
            // getIdentifier returns 0 when a string resource is missing, and getString(0) then
            // throws Resources.NotFoundException. A missing cafe_client_id, cafe_client_secret or
            // cafe_id therefore ends in the catch below, and Cafe stays uninitialised.
            String clientId = getActivity().getString(getActivity().getResources()
                    .getIdentifier("cafe_client_id", "string", getActivity().getPackageName()));
            String clientSecret = getActivity().getString(getActivity().getResources()
                    .getIdentifier("cafe_client_secret", "string", getActivity().getPackageName()));
            String cafeId = getActivity().getString(getActivity().getResources()
                    .getIdentifier("cafe_id", "string", getActivity().getPackageName()));

            if (clientId != null && clientSecret != null && cafeId != null) {
                // strToInt turns a non-numeric cafe_id into 0; "123" gives 123.
                CafeManager.init(getActivity(), clientId, clientSecret, strToInt(cafeId, 0), false);
                // Video recording and screenshots are switched on only on the path where
                // CafeManager.init has just been called.
                CafeManager.setUseVideoRecord(getActivity(), true);
                CafeManager.setUseScreenshot(getActivity(), true);
            } else {
                LogUtil.e(TAG, "init cafe sdk params is error!");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "There are some exceptions during init cafe sdk");
            e.printStackTrace();
        }
    }

    @Override
    protected void doLoginImpl() {
        // Only starts the FennoLorSDK login and reports nothing here. A login is confirmed later,
        // when an init listener receives code 0 and calls onLoginSuccess.
        LogUtil.i(TAG, "user login");
        FennoLorSDK.start(this.getActivity());
    }

    @Override
    protected void doLogoutImpl() {
        // No FennoLorSDK call is made; SDKBase is told straight away that the logout succeeded.
        LogUtil.i(TAG, "user logout");
        logoutSucceed();
    }

    @Override
    protected void doPayImpl(OrderParams _orderParams) {
        LogUtil.i(TAG, "doPayImpl begin");
        try {
            // Standalone purchases pass the bill id, the order id and the old product id and
            // purchase token exactly as given. They skip the empty-string handling of the other
            // path.
            if (FennoLorSDK.isSdkStandAlone()) {
                String productId = _orderParams.getProductId();
                String billId = _orderParams.getBillId();
                String orderId = _orderParams.getOrderId();
                String oldProductId = _orderParams.getOldProductId();
                String oldPurchaseToken = _orderParams.getOldPurchaseToken();
                FennoLorSDK.paysa(this.getActivity(), productId, billId, orderId, oldProductId, oldPurchaseToken, pay_listener);
            } else {
                // ext must be a JSON object with a NotifyUrl string; otherwise JSONException is
                // thrown and the catch reports payFailed. For example, ext {"NotifyUrl":"u"} with
                // price 600 and server 3 sends "600", quantity "1", server "3" and URL "u". The
                // full ext text is passed on as well.
                JSONObject payDetail = new JSONObject(_orderParams.getExt());
                String url = payDetail.getString("NotifyUrl");
                String oldProductId = _orderParams.getOldProductId();
                String oldPurchaseToken = _orderParams.getOldPurchaseToken();
                // A null or empty old product id or purchase token becomes "", so FennoLorSDK.pay
                // is never given null for these two.
                if (null == oldProductId || TextUtils.isEmpty(oldProductId)) {
                    oldProductId = "";
                }
                if (null == oldPurchaseToken || TextUtils.isEmpty(oldPurchaseToken)) {
                    oldPurchaseToken = "";
                }
                FennoLorSDK.pay(this.getActivity(), _orderParams.getProductId(),
                        _orderParams.getOrderNum(),
                        Integer.toString(_orderParams.getPrice()), "1",
                        Integer.toString(_orderParams.getServerId()), url,
                        _orderParams.getRoleId(), _orderParams.getExt(),
                        oldProductId, oldPurchaseToken, pay_listener);
            }
        } catch (Exception e) {
            // Any exception, including a JSON error in ext, is reported once as payFailed with a
            // fixed message, and the end-of-method log is skipped.
            e.printStackTrace();
            LogUtil.e(TAG, "doPayImpl error!");
            payFailed("pay failed info");
            return;
        }
        LogUtil.i(TAG, "doPayImpl end");
    }

    /**
     * Maps FennoLorSDK pay codes to flags. 8 becomes "0" (success), 9 becomes "-1" (fail), 10
     * becomes "-2" (cancel), 21 becomes "-10" (consumed), 22 becomes "-11" (consume failed) and 23
     * becomes "-20" (owned purchase). Any other code keeps its own number as the flag.
     */
    final ZLPayCallbackListener pay_listener = new ZLPayCallbackListener() {
        @Override
        public void onResponse(int code, String billid, String orderid) {
            LogUtil.i(TAG, "pay_listener onResponse " + code + " billid " + billid + " orderid " + orderid);
            try {
                // payMsg carries billid and orderid. onPayFlag starts as the code itself, so a
                // code outside the switch, such as 11, keeps the flag "11".
                JSONObject payMsg = new JSONObject();
                payMsg.put("billid", billid);
                payMsg.put("orderid", orderid);
                String onPayFlag = String.valueOf(code);
                switch (code) {
                    case 8:
                        LogUtil.d("acme", "pay success orderid = " + orderid);
                        onPayFlag = "0";
                        // With a pay callback registered, the flag is stored as state and the
                        // matching SDKBase result method fires; the return skips the onPay
                        // fallback below. A code outside the switch with a callback registered is
                        // therefore not reported at all.
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            paySucceed(payMsg.toString());
                            return;
                        }
                        break;
                    case 9:
                        LogUtil.d("acme", "pay fail orderid = " + orderid);
                        onPayFlag = "-1";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payFailed(payMsg.toString());
                            return;
                        }
                        break;
                    case 10:
                        onPayFlag = "-2";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payCancelled(payMsg.toString());
                            return;
                        } else {
                            LogUtil.d("acme", "pay cancel orderid = " + orderid);
                            break;
                        }
                    case 21:
                        LogUtil.d("acme", "consume success orderid = " + orderid);
                        onPayFlag = "-10";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payConsumed(payMsg.toString());
                            return;
                        }
                        break;
                    case 22:
                        LogUtil.d("acme", "consume fail orderid = " + orderid);
                        onPayFlag = "-11";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payConsumeFailed(payMsg.toString());
                            return;
                        }
                        break;
                    case 23:
                        LogUtil.d("acme", "has own pruchase consume fail orderid = " + orderid);
                        onPayFlag = "-20";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payOwnPurchase(payMsg.toString());
                            return;
                        }
                        break;
                }
                // Without a pay callback, every code, mapped or not, goes to the game as onPay
                // with flag, orderId and msg. msg has no state key, because state is added only on
                // the callback path. Example: code 9 with billid "b1" and orderid "o1" gives flag
                // "-1" and msg {"billid":"b1","orderid":"o1"}.
                if (!hasPayCallBack()) {
                    LogUtil.e(TAG, "pay_listener onResponse paycallback is null use extcallback function! orderid = " + orderid);
                    HashMap<String, String> onPayMap = new HashMap<String, String>();
                    onPayMap.put("flag", onPayFlag);
                    onPayMap.put("orderId", orderid);
                    onPayMap.put("msg", payMsg.toString());
                    extCallBackAction("onPay", onPayMap);
                }
            } catch (Exception e) {
                // An exception here is only logged, and the game receives no pay result for that
                // response.
                e.printStackTrace();
                LogUtil.i(TAG, " ZLPayCallbackListener onResponse data error!");
            }
        }
    };

    @Override
    public void submitUserInfo(UserInfoType userInfoType, UserInfo _data,
            SDKInterface.CompleteCallBack _completeCallBack) {
        LogUtil.i(TAG, "submitUserInfo UserInfoType  UserInfo");
        // On LOGIN the role id is forwarded to FennoLorSDK under the key RoleId. A null or empty
        // role id is only logged.
        if (UserInfoType.LOGIN == userInfoType) {
            String roleId = _data.getRoleId();
            if (null == roleId || roleId.equals("")) {
                LogUtil.e("acme", "submitExtendInfo RoleId can not found");
            } else {
                HashMap<String, String> extendInfo = new HashMap<String, String>();
                extendInfo.put("RoleId", roleId);
                FennoLorSDK.submitExtendInfo(extendInfo);
            }
        }
        // A level change with a non-null level is logged to Facebook as LevelAchieved, with the
        // level text.
        if (UserInfoType.ROLE_LEVEL_CHANGE == userInfoType) {
            if (_data != null) {
                String level = _data.getLv();
                if (level != null) {
                    Map<String, String> logparam = new HashMap<String, String>();
                    logparam.put("level", level);
                    FennoLorSDK.addLoggerWihtFaceBook("LevelAchieved", logparam);
                }
            }
        }
        // SDKBase sees every submission, whatever its type and whether or not the steps above
        // forwarded anything.
        super.submitUserInfo(userInfoType, _data, _completeCallBack);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event,
                             SDKInterface.CompleteCallBack _callBack) {
        LogUtil.i(TAG, "onKeyDown _actionCode " + keyCode + " " + KeyEvent.keyCodeToString(keyCode));
        // The back key returns false without reaching SDKBase; every other key is handled by
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event, _callBack);
    }

    /**
     * super runs first. The notification manager then sees the result before FennoLorSDK does, and
     * an exception in either is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack _callback) {
        super.onActivityResult(requestCode, resultCode, data, _callback);
        try {
            LogUtil.i(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
            ZLNotificationCheckManager.getInstance(getActivity()).onActivityResult(requestCode, resultCode, data);
            FennoLorSDK.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, SDKInterface.CompleteCallBack _callBack) {
        // super runs before FennoLorSDK gets the permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, _callBack);
        LogUtil.i(TAG, "onRequestPermissionsResult requestCode " + requestCode + " permissions " + Arrays.toString(permissions) + " grantResults " + Arrays.toString(grantResults));
        FennoLorSDK.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String customAction(final String functionName, final HashMap<String, String> params, final SDKInterface.CustomActionCallBack customActionCallback) {
        // The branches below compare functionName in order, and the first match wins. A name
        // matched by no branch goes to UnisdkInterfacePlugin and then SDKBase. A branch that does
        // not return early falls through to return "".
        LogUtil.i(TAG, "customAction functionName " + functionName + " params " + ((params == null) ? "null" : params.toString()) + " customActionCallback " + ((customActionCallback == null) ? "null" : customActionCallback.toString()));

        if (functionName.equals("showUserCenter")) {
            FennoLorSDK.startUserCenter();
        } else if (functionName.equals("share2Facebook")) {
            if (null != params) {
                shareFB(params);
            } else {
                LogUtil.e(TAG, "share2Facebook params is null");
            }
        } else if (functionName.equals("share2Twitter")) {
            if (null != params) {
                shareTW(params);
            } else {
                LogUtil.e(TAG, "share2Twitter params is null");
            }
        } else if (functionName.equals("submitAdsInfo")) {
            submitAdsInfo(params);
        } else if (functionName.equals("SharePicture")) {
            sharePicture(params);
        } else if (functionName.equals("getChannelType")) {
            // Returns the channelType config value directly; a missing entry throws out of
            // customAction.
            return this.getInitConfig().get("channelType").getStringValue();
        } else if (functionName.equals("getKochavaId")) {

        } else if (functionName.equals("sendKochavaEvent")) {

        } else if (functionName.equals("sendFacebookEvent")) {
            // eventName is required. The whole params map, eventName included, is passed as the
            // event parameters.
            String eventName = params.get("eventName");
            if (null != eventName && !TextUtils.isEmpty(eventName)) {
                LogUtil.i(TAG, "sendFacebookEvent - eventName: " + eventName + ", params: " + params.toString());
                FennoLorSDK.sendFacebookEvent(eventName, params);
            } else {
                LogUtil.e(TAG, "sendFacebookEvent error! params error!");
            }
        } else if (functionName.equals("setFacebookLoggerDebug")) {
            String debug = params.get("debug");
            boolean isDebug = false;
            try {
                // Boolean.parseBoolean yields true only for "true" in any letter case. Null, a
                // missing key or any other text gives false.
                isDebug = Boolean.parseBoolean(debug);
            } catch (Exception e) {
                LogUtil.e(TAG, "setFacebookLoggerDebug - debug - not convert boolean");
            }

            LogUtil.d(TAG, "setFacebookLoggerDebug is called");
            FennoLorSDK.setFacebookLoggerDebug(isDebug);
        } else if (functionName.equals("setFacebookAutoLogger")) {
            String enabled = params.get("enabled");
            boolean isEnabled = false;
            try {
                isEnabled = Boolean.parseBoolean(enabled);
            } catch (Exception e) {
                LogUtil.e(TAG, "setFacebookAutoLogger - enabled - not convert boolean");
            }
            LogUtil.d(TAG, "setFacebookAutoLogger is called");
            FennoLorSDK.setFacebookAutoLogger(isEnabled);
        } else if (functionName.equals("getChannelId")) {
            // The channel id is delivered twice: through onGetChannelId when a callback is given,
            // and as the return value. For example, it is "0" when the config entry is unusable.
            int channelId = this.getChannelId();
            if (null != customActionCallback) {
                HashMap<String, String> newParams = new HashMap<String, String>();
                newParams.put("channelId", String.valueOf(channelId));
                customActionCallback.onAction("onGetChannelId", newParams);
            }
            return String.valueOf(channelId);
        } else if (functionName.equals("getAppId")) {
            // Same two-way delivery as getChannelId, with the value taken from getAppid.
            String appId = this.getAppid();
            if (null != customActionCallback) {
                HashMap<String, String> newParams = new HashMap<String, String>();
                newParams.put("appId", String.valueOf(appId));
                customActionCallback.onAction("onGetAppId", newParams);
            }
            return appId;
        } else if (functionName.equals("sendAdjustEvent")) {
            String eventName = params.get("eventName");
            if (null != eventName && !TextUtils.isEmpty(eventName)) {
                // The Adjust event is tracked whatever eventType says. "pay" adds revenue and an
                // order id, "callback" and "partner" add one key–value pair each, and any other or
                // missing type sends the bare event.
                AdjustEvent adjustEvent = new AdjustEvent(eventName);
                if (params.containsKey("eventType")) {
                    String adjustType = params.get("eventType");
                    if (null != adjustType && !TextUtils.isEmpty(adjustType)) {
                        if (adjustType.equals("pay")) {
                            String price = "0";
                            String currency = "";
                            // With the price key absent, price stays "0"; a non-numeric price
                            // makes parseDouble throw out of customAction. A present but empty
                            // price becomes "0", and a present but empty currency becomes "USD".
                            // For example, price "" and currency "" give revenue 0.0 USD.
                            if (params.containsKey("price")) {
                                price = params.get("price");
                                if (null == price || TextUtils.isEmpty(price)) {
                                    price = "0";
                                    LogUtil.e(TAG, "sendAdjustEvent error! price error!");
                                }
                            }
                            if (params.containsKey("currency")) {
                                currency = params.get("currency");
                                if (null == currency || TextUtils.isEmpty(currency)) {
                                    currency = "USD";
                                    LogUtil.e(TAG, "sendAdjustEvent error! currency error!");
                                }
                            }
                            // An order id is attached only when present and non-empty; an empty
                            // one is logged and left off.
                            if (params.containsKey("orderId")) {
                                String orderId = params.get("orderId");
                                if (null == orderId || TextUtils.isEmpty(orderId)) {
                                    LogUtil.e(TAG, "sendAdjustEvent error! orderId error!");
                                } else {
                                    adjustEvent.setOrderId(orderId);
                                }
                            }
                            adjustEvent.setRevenue(Double.parseDouble(price), currency);
                        } else if (adjustType.equals("callback")) {
                            String keyStr = params.get("extKey");
                            String valueStr = params.get("extValue");

                            // extKey and extValue must both be non-empty. Otherwise the parameter
                            // is dropped and logged, but the event is still tracked below.
                            if (null != keyStr && !TextUtils.isEmpty(keyStr) &&
                                    null != valueStr && !TextUtils.isEmpty(valueStr)) {
                                adjustEvent.addCallbackParameter(keyStr, valueStr);
                            } else {
                                LogUtil.e(TAG, "sendAdjustEvent callback! params error!");
                            }
                        } else if (adjustType.equals("partner")) {
                            String keyStr = params.get("extKey");
                            String valueStr = params.get("extValue");

                            if (null != keyStr && !TextUtils.isEmpty(keyStr) &&
                                    null != valueStr && !TextUtils.isEmpty(valueStr)) {
                                adjustEvent.addPartnerParameter(keyStr, valueStr);
                            } else {
                                LogUtil.e(TAG, "sendAdjustEvent partner! params error!");
                            }
                        }
                    }

                }
                Adjust.trackEvent(adjustEvent);
            } else {
                LogUtil.e(TAG, "sendAdjustEvent error! params error!");
            }
        } else if (functionName.equals("setAdjustOffLine")) {
            final String offLineModle = params.get("offLineModle");
            // Only the exact texts "true" and "false" change the mode; any other value leaves
            // Adjust as it was.
            if (offLineModle.equals("true")) {
                Adjust.setOfflineMode(true);
            } else if (offLineModle.equals("false")) {
                Adjust.setOfflineMode(false);
            }
        } else if (functionName.equals("setAdjustEnable")) {
            // Same exact-text rule for the enabled flag.
            final String adjustEnable = params.get("adjustEnable");
            if (adjustEnable.equals("true")) {
                Adjust.setEnabled(true);
            } else if (adjustEnable.equals("false")) {
                Adjust.setEnabled(false);
            }
        } else if (functionName.equals("setAdjustGdprForgetMe")) {
            Adjust.gdprForgetMe(getActivity());
        } else if (functionName.equals("getAdjustId")) {
            LogUtil.e(TAG, "customAction getAdjustId start!");
            // When Adjust has no id yet, the action returns "" at once and starts
            // getAdjustIdRepeat, which later delivers onGetAdjustId from its timer. When an id
            // exists, it is delivered now and reSetAdjustId is logged with time "0", a value the
            // polling path never sends.
            String adjustId = Adjust.getAdid();
            if (null == adjustId) {
                LogUtil.e(TAG, "customAction getAdjustId adjustId is error!");
                adjustId = "";
                getAdjustIdRepeat(customActionCallback);
            } else {
                if (null != customActionCallback) {
                    HashMap<String, String> newParams = new HashMap<String, String>();
                    newParams.put("adjustId", adjustId);
                    customActionCallback.onAction("onGetAdjustId", newParams);
                    LogUtil.e(TAG, "customAction onGetAdjustId callback!");
                }
                HashMap<String, String> sendParams = new HashMap<String, String>();
                sendParams.put("time", "0");
                sendParams.put("adjustid", adjustId);
                sendDaizongLog("reSetAdjustId", sendParams);
            }
            LogUtil.e(TAG, "customAction getAdjustId end!");
            return adjustId;
        } else if (functionName.equals("getGoogleAdId")) {
            // The Google advertising id arrives asynchronously, and customAction returns "" before
            // onGetGoogleAdId fires.
            Adjust.getGoogleAdId(getActivity(), new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    if (customActionCallback != null) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("googleAdId", googleAdId);
                        customActionCallback.onAction("onGetGoogleAdId", params);
                    }

                }
            });
        } else if (functionName.equals("getBindInfo")) {
            // openid and token are passed as found; each is null when its key is absent.
            String openid = params.get("openid");
            String token = params.get("token");
            FennoLorSDK.getBindInfo(openid, token);
        } else if (functionName.equals("showCurBindInfo")) {
            FennoLorSDK.showCurBindInfo();
        } else if (functionName.equals("showBindInfo")) {
            String openid = params.get("openid");
            String token = params.get("token");
            FennoLorSDK.showBindInfo(openid, token);
        } else if (functionName.equals("getAccountInfo")) {
            // Reports the three static fields only through onGetAccountInfo, and the return is "".
            // After onLoginSuccess the token and user id carry their suffixes; after a code 13 or
            // 14 update they are the raw payload values.
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<>();
                newParams.put("token", save_curToken);
                newParams.put("openid", save_curOpenId);
                newParams.put("userid", save_curUserId);
                customActionCallback.onAction("onGetAccountInfo", newParams);
            }
        } else if (functionName.equals("setAppsFlyerUserId")) {
            LogUtil.d(TAG, "setAppsFlyerUserId is called");
            if (null != params) {
                String appsFlyerUserId = params.get("appsFlyerUserId");
                // TextUtils.isEmpty treats null as empty, so a missing appsFlyerUserId is logged
                // and no id is set. A null params map skips the action without a log.
                if (!TextUtils.isEmpty(appsFlyerUserId)) {
                    AppsFlyerLib.getInstance().setCustomerUserId(appsFlyerUserId);
                } else {
                    LogUtil.d(TAG, "setAppsFlyerUserId params error!");
                }
            }
        } else if (functionName.equals("getAppsFlyerId")) {
            LogUtil.d(TAG, "getAppsFlyerId is called");
            // The AppsFlyer id is delivered through onGetAppsFlyerId and also returned.
            String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(getActivity());
            if (null != customActionCallback) {
                HashMap<String, String> newParams = new HashMap<String, String>();
                newParams.put("appsFlyerId", appsFlyerId);
                customActionCallback.onAction("onGetAppsFlyerId", newParams);
            }
            return appsFlyerId;
        } else if (functionName.equals("setAppsFlyerBetweenSession")) {
            LogUtil.d(TAG, "setAppsFlyerBetweenSession is called");
            if (null != params) {
                String seconds = params.get("seconds");
                // strToInt falls back to 5 when seconds is missing or not a number, because
                // Integer.parseInt throws NumberFormatException for null too; "30" gives 30.
                AppsFlyerLib.getInstance().setMinTimeBetweenSessions(strToInt(seconds, 5));
            }
        } else if (functionName.equals("setAppsCurrencyCode")) {
            LogUtil.d(TAG, "setAppsCurrencyCode is called");
            if (null != params) {
                // A missing or empty currency sets USD and logs the substitution.
                String currency = params.get("currency");
                if (!TextUtils.isEmpty(currency)) {
                    AppsFlyerLib.getInstance().setCurrencyCode(currency);
                } else {
                    AppsFlyerLib.getInstance().setCurrencyCode("USD");
                    LogUtil.d(TAG, "setAppsCurrencyCode params error!");
                }
            }
        } else if (functionName.equals("sendAppsFlyerEvent")) {
            LogUtil.d(TAG, "sendAppsFlyerEvent is called start");
            // The UI-thread runnable reads this same map later, after customAction has already
            // returned "". The result reaches the game only through onSendAppsFlyerEvent.
            final HashMap<String, String> saveParams = params;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String eventName = saveParams.get("eventName");
                    String eventValue = saveParams.get("eventValue");
                    if (TextUtils.isEmpty(eventName)) {
                        LogUtil.d(TAG, "sendAppsFlyerEvent eventName error!");
                    } else {
                        // An empty value or "[]" becomes "{}", so the event is logged with no
                        // values. Any other text that is not a JSON object throws, is logged, and
                        // no callback fires.
                        if (TextUtils.isEmpty(eventValue) || eventValue.equals("[]")) {
                            eventValue = "{}";
                        }
                        try {
                            JSONObject eventValueInfo = new JSONObject(eventValue);
                            Map<String, Object> eventMap = new HashMap<String, Object>();
                            Iterator<String> iterator = eventValueInfo.keys();
                            while (iterator.hasNext()) {
                                String keyStr = iterator.next();
                                // getString coerces each value to text, so the number 9.99 becomes
                                // "9.99" and a nested object becomes its JSON text.
                                String valueStr = eventValueInfo.getString(keyStr);
                                eventMap.put(keyStr, valueStr);
                            }
                            AppsFlyerLib.getInstance().logEvent(getActivity(), eventName, eventMap,
                                    new AppsFlyerRequestListener() {
                                        @Override
                                        public void onSuccess() {
                                            // Looper.prepare attaches a Looper to the calling
                                            // thread only when it has none. A thread that already
                                            // has one is left alone, because a second prepare
                                            // would throw.
                                            if (null == Looper.myLooper()) {
                                                Looper.prepare();
                                            }
                                            LogUtil.d(TAG, "AppsFlyer 事件上报成功");
                                            if (customActionCallback != null) {
                                                HashMap<String, String> map = new HashMap<String, String>();
                                                map.put("state", "0");
                                                customActionCallback.onAction("onSendAppsFlyerEvent", map);
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMsg) {
                                            if (null == Looper.myLooper()) {
                                                Looper.prepare();
                                            }
                                            LogUtil.e(TAG, "AppsFlyer 事件上报失败，错误码：" + errorCode + " 错误信息：" + errorMsg);
                                            if (customActionCallback != null) {
                                                HashMap<String, String> map = new HashMap<String, String>();
                                                map.put("state", "-1");
                                                map.put("errorCode", String.valueOf(errorCode));
                                                map.put("errorMsg", errorMsg);
                                                customActionCallback.onAction("onSendAppsFlyerEvent", map);
                                            }
                                        }
                                    });
                            LogUtil.i(TAG, "sendAppsFlyerEvent params success!");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.d(TAG, "sendAppsFlyerEvent params error!");
                        }
                    }
                }
            });
            LogUtil.e(TAG, "sendAppsFlyerEvent is called end");
        } else if (functionName.equals("setAppsFlyerOutOfStore")) {
            if (null != params) {
                String storeName = params.get("storeName");
                // A missing or empty storeName falls back to a fixed default name.
                if (TextUtils.isEmpty(storeName)) {
                    storeName = "Acme";
                }
                AppsFlyerLib.getInstance().setOutOfStore(storeName);
            }
        } else if (functionName.equals("generateAppsFlyerInviteLink")) {
            if (null != params) {
                // remove takes each known key out of the caller's map, so whatever keys remain
                // afterwards become custom link parameters and are also logged with the invite.
                // Example: {oneLinkId:"a", channel:"c", level:"5"} leaves {level:"5"}.
                final String oneLinkId = params.remove("oneLinkId");
                // Without a oneLinkId the action returns "" before touching AppsFlyer.
                if (TextUtils.isEmpty(oneLinkId)) {
                    Log.e(TAG, "The oneLinkId is empty of generateAppsFlyerInviteLink action");
                    return "";
                }
                AppsFlyerLib.getInstance().setAppInviteOneLink(oneLinkId);
                String channel = params.remove("channel");
                // A missing channel falls back to the same fixed default name that
                // setAppsFlyerOutOfStore uses.
                if (TextUtils.isEmpty(channel)) {
                    channel = "Acme";
                }
                LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(getActivity());
                final String finalChannel = channel;
                linkGenerator.setChannel(channel);
                String campaign = params.remove("campaign");
                if (!TextUtils.isEmpty(campaign)) {
                    linkGenerator.setCampaign(campaign);
                }
                String referrerName = params.remove("referrerName");
                if (!TextUtils.isEmpty(referrerName)) {
                    linkGenerator.setReferrerName(referrerName);
                }
                String referrerImageURL = params.remove("referrerImageURL");
                if (!TextUtils.isEmpty(referrerImageURL)) {
                    linkGenerator.setReferrerImageURL(referrerImageURL);
                }
                String referrerCustomerId = params.remove("referrerCustomerId");
                if (!TextUtils.isEmpty(referrerCustomerId)) {
                    linkGenerator.setReferrerCustomerId(referrerCustomerId);
                }
                String brandDomain = params.remove("brandDomain");
                if (!TextUtils.isEmpty(brandDomain)) {
                    linkGenerator.setBrandDomain(brandDomain);
                }
                if (params.size() > 0) {
                    linkGenerator.addParameters(params);
                }
                // Link generation is asynchronous; the action returns "" now. The URL comes back
                // through onGenerateAppsFlyerInviteLink with state "0", or an error comes back
                // with state "-1" and errorMsg.
                linkGenerator.generateLink(getActivity(), new CreateOneLinkHttpTask.ResponseListener() {
                    @Override
                    public void onResponse(String inviteUrl) {
                        if (null == Looper.myLooper()) {
                            Looper.prepare();
                        }
                        // The invite is logged only when a callback is present, using the channel
                        // chosen above and the leftover params.
                        if (customActionCallback != null) {
                            ShareInviteHelper.logInvite(getActivity(), finalChannel, params);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("state", "0");
                            map.put("inviteUrl", inviteUrl);
                            customActionCallback.onAction("onGenerateAppsFlyerInviteLink", map);
                        }
                    }

                    @Override
                    public void onResponseError(String errorMsg) {
                        if (null == Looper.myLooper()) {
                            Looper.prepare();
                        }
                        if (customActionCallback != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("state", "-1");
                            map.put("errorMsg", errorMsg);
                            customActionCallback.onAction("onGenerateAppsFlyerInviteLink", map);
                        }
                    }
                });
            }
        } else if (functionName.equals("guestQuickLogin")) {
            // Returns "success" as soon as the login is started, not when it completes; autoLogin
            // below does the same.
            FennoLorSDK.quickStart(this.getActivity());
            return "success";
        } else if (functionName.equals("autoLogin")) {
            FennoLorSDK.autoLogin();
            return "success";
        } else if (functionName.equals("getProductPrice")) {
            // The keys of params are the product ids and the values are ignored; HashMap key order
            // decides the list order. The price callback dereferences customActionCallback, so a
            // callback must be supplied.
            List<String> productIds = new ArrayList<String>(params.keySet());
            FennoLorSDK.getProductPrice(getActivity(), productIds, new ZLPayGetPriceCallbackListener() {
                @Override
                public void onGetPriceCallBack(Map<String, String> prices) {
                    HashMap<String, String> newParams = new HashMap<String, String>(prices);
                    customActionCallback.onAction("onGetProductPrice", newParams);
                }
            });
        } else if (functionName.equals("getSUBSProductPrice")) {
            // Same key-as-product-id rule for subscription products, reported as
            // onGetSUBSProductPrice; a callback must be supplied here too.
            List<String> productIds = new ArrayList<String>(params.keySet());
            FennoLorSDK.getSUBSProductPrice(getActivity(), productIds, new ZLPayGetPriceCallbackListener() {
                @Override
                public void onGetPriceCallBack(Map<String, String> prices) {
                    HashMap<String, String> newParams = new HashMap<String, String>(prices);
                    customActionCallback.onAction("onGetSUBSProductPrice", newParams);
                }
            });
        } else if (functionName.equals("sendFirebaseEvent")) {
            // The params map is handed to FirebaseAnalyticsManager unchanged, and these three
            // Firebase actions return "".
            FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).logEventToFirebase(params);
        } else if (functionName.equals("firebaseSetUserProperty")) {
            FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).setUserPropertyToFirebase(params);
        } else if (functionName.equals("firebaseSetUserId")) {
            FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).setUserIDToFirebase(params);
        } else if (functionName.equals("firebaseSubscribeToTopic")) {
            FirebaseMessageManager.getInstance().subscribeToTopic(params, new FirebaseMessageListener() {
                @Override
                public void onListener(int functionCode, String result) {
                    // Only functionCode 1 is reported, as onFirebaseSubscribeToTopic; other codes
                    // are dropped.
                    if (customActionCallback != null && functionCode == 1) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("result", result);
                        customActionCallback.onAction("onFirebaseSubscribeToTopic", map);
                    }
                }
            });
        } else if (functionName.equals("firebaseUnsubscribeFromTopic")) {
            // Unsubscribing has no listener, so no result reaches the game.
            FirebaseMessageManager.getInstance().unsubscribeFromTopic(params);
        } else if (functionName.equals("refreshFirebaseToken")) {
            FirebaseMessageManager.getInstance().getFirebaseMessageToken(new FirebaseMessageListener() {
                @Override
                public void onListener(int functionCode, String result) {
                    // Here only functionCode 0 is reported.
                    if (customActionCallback != null && functionCode == 0) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("result", result);
                        customActionCallback.onAction("onRefreshFirebaseToken", map);
                    }
                }
            });
        } else if (functionName.equals("isInit")) {
            // "0" means initialised and "-1" means not. The value is delivered through onIsInit
            // and as the return value.
            String isInit = "";
            if (isInit()) {
                isInit = "0";
            } else {
                isInit = "-1";
            }
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<String, String>();
                newParams.put("isInit", isInit);
                customActionCallback.onAction("onIsInit", newParams);
            }
            return isInit;
        } else if (functionName.equals("setUserAuanyExtInfo")) {
            FennoLorSDK.setUserAuanyExtInfo(params.get("extinfo"));
        } else if (functionName.equals("testCrashlytics")) { // 手动触发一次FirebaseCrashlytics崩溃
            // The exception is not caught here and propagates out of customAction to its caller.
            throw new RuntimeException("This is a Test Exception");
        } else if (functionName.equals("setUserIdentifier")) {
            // These three crash actions return the manager's result converted with String.valueOf.
            return String.valueOf(FirebaseCrashManager.getInstance().setUserId(params));
        } else if (functionName.equals("setCrashObjectValue")) {
            return String.valueOf(FirebaseCrashManager.getInstance().setCustomCrashKey(params));
        } else if (functionName.equals("setCustomCrashLog")) {
            return String.valueOf(FirebaseCrashManager.getInstance().setCustomCrashLog(params));
        } else if (functionName.equals("ironSourceAdvancedSettings")) {
            if (ironSourceAdsManager == null) {
                ironSourceAdsManager = ZLIronSourceAdsManager.getInstance(getActivity());
            }
            // methodName is removed from params, so the manager receives the method name
            // separately and the remaining entries as its arguments.
            String methodName = params.remove("methodName");
            ironSourceAdsManager.advancedSettings(methodName, params, new ZLIronSourceAdvanceSettingsListener() {
                @Override
                public void onAdvanceSettingsListener(int functionCode, Map<String, String> result) {
                    // Only functionCode 1001 reaches the game, tagged with methodBackName
                    // onSetSegment; other codes are only logged.
                    if (functionCode == 1001) {
                        if (customActionCallback != null) {
                            HashMap<String, String> map = new HashMap<String, String>(result);
                            map.put("methodBackName", "onSetSegment");
                            customActionCallback.onAction("onIronSourceAdvancedSettings", map);
                        }
                    } else {
                        LogUtil.i(TAG, "其它接口没有回调逻辑");
                    }
                }
            });
        } else if (functionName.equals("ironSourceAddImpressionDataListener")) {
            if (ironSourceAdsManager == null) {
                ironSourceAdsManager = ZLIronSourceAdsManager.getInstance(getActivity());
            }
            // Without a callback the manager is still created, but no listener is added and the
            // action returns null instead of "".
            if (customActionCallback == null) {
                LogUtil.e(TAG, "IronSource SDK 没有设置广告类型监听回调接口");
                return null;
            } else {
                ironSourceAdsManager.addImpressionDataListener(new ZLIronSourceImpressionDataListener() {
                    @Override
                    public void onImpressionDataListener(Map<String, String> map) {
                        Log.e(TAG, "onImpressionDataListener: " + map.toString());
                        customActionCallback.onAction("onIronSourceAddImpressionDataListener", new HashMap<String, String>(map));
                    }
                });
            }
        } else if (functionName.equals("ironSourceInit")) {
            if (ironSourceAdsManager == null) {
                ironSourceAdsManager = ZLIronSourceAdsManager.getInstance(getActivity());
            }
            // Without a callback the manager is created, but neither the listener nor init runs,
            // and the action returns null.
            if (customActionCallback == null) {
                LogUtil.e(TAG, "IronSource SDK 初始化没有设置广告回调接口");
                return null;
            } else {
                // The ads listener is set before init is called. isIronSourceInit becomes true as
                // soon as init has been called, whatever its outcome, which unlocks
                // ironSourceAdsShow and ironSourceCustomAction. Calling the action again sets a
                // new listener and calls init again.
                ironSourceAdsManager.setAdsListener(getActivity(), new ZLIronSourceAdsListener() {
                    @Override
                    public void onAdsListener(String functionCode, Map<String, String> result) {
                        HashMap<String, String> map = new HashMap<String, String>(result);
                        String functionCallBackName;
                        // The three known ad kinds map to their own callback names; any other
                        // functionCode is reported as onIronSourceBanner.
                        switch (functionCode) {
                            case "RewardedVideo":
                                functionCallBackName = "onIronSourceRewardedVideo";
                                break;
                            case "Interstitial":
                                functionCallBackName = "onIronSourceInterstitial";
                                break;
                            case "OfferWall":
                                functionCallBackName = "onIronSourceOfferWall";
                                break;
                            default:
                                functionCallBackName = "onIronSourceBanner";
                                break;
                        }
                        customActionCallback.onAction(functionCallBackName, map);
                    }
                });
                ironSourceAdsManager.init(getActivity());
                isIronSourceInit = true;
            }
        } else if (functionName.equals("ironSourceAdsShow")) {
            // Checked before params is read, so an uninitialised call returns null even when
            // params is null.
            if (!isIronSourceInit) {
                LogUtil.e(TAG, "IronSource 平台的广告 SDK 还未初始化");
                return null;
            } else {
                String adsType = params.get("adsType");
                String adsId = params.get("adsId");
                // Game-side names map to manager names; for example, "ironSourceInterstitial"
                // becomes "Interstitial". An unrecognised name becomes "Banner" and a missing one
                // "RewardedVideo". adsId is passed as found, possibly null.
                if (adsType != null) {
                    switch (adsType) {
                        case "ironSourceRewardedVideo":
                            adsType = "RewardedVideo";
                            break;
                        case "ironSourceInterstitial":
                            adsType = "Interstitial";
                            break;
                        case "ironSourceOfferWall":
                            adsType = "OfferWall";
                            break;
                        default:
                            adsType = "Banner";
                            break;
                    }
                } else {
                    adsType = "RewardedVideo";
                }
                ironSourceAdsManager.showAds(adsType, adsId);
            }
        } else if (functionName.equals("ironSourceCustomAction")) {
            if (!isIronSourceInit) {
                LogUtil.e(TAG, "IronSource 平台的广告 SDK 还未初始化");
                return null;
            } else {
                // methodName is split off as in ironSourceAdvancedSettings, and the manager's
                // return value becomes the action's return value.
                String methodName = params.remove("methodName");
                return ironSourceAdsManager.customAction(methodName, params);
            }
        } else if (functionName.equals("openGooglePlayStore")) {
            String appPackageName = params.get("packageName");
            // A missing or empty packageName falls back to this app's own package, and the action
            // returns "0" after the call.
            if (null == appPackageName || appPackageName.equals("")) {
                appPackageName = getActivity().getApplication().getPackageName();
                LogUtil.e(TAG, "openGooglePlayStore appPackageName param is null! new appPackageName = " + appPackageName);
            }
            FennoLorSDK.openGooglePlayStore(appPackageName);
            return "0";
        } else if (functionName.equals("checkPrediction")) {
            try {
                // Both names are required. If either is missing or empty, the action returns "1"
                // without contacting Firebase; otherwise it returns "0" at once, and any event is
                // logged later from the fetch callback.
                final String checkPredictionName = params.get("checkPredictionName");
                final String sendEventName = params.get("sendEventName");
                if (checkPredictionName == null || checkPredictionName.equals("") || sendEventName == null || sendEventName.equals("")) {
                    LogUtil.e(TAG, "checkPrediction params error!");
                    return "1";
                }
                // getIdentifier yields 0 when the remote_config_defaults XML resource does not
                // exist, and that 0 is passed on as is.
                int remote_config_defaults_id = getActivity().getResources()
                        .getIdentifier("remote_config_defaults", "xml", getActivity().getPackageName());
                FirebaseRemoteManager.getInstance().setDefaultsAsync(remote_config_defaults_id);
                FirebaseRemoteManager.getInstance().fetchAndActive(getActivity(), new FirebaseRemoteListener() {
                    @Override
                    public void onListener(int functionCode, String result) {
                        if (functionCode == 0) {
                            try {
                                // The fetch outcome is only logged. The parameter is read from
                                // FirebaseRemoteManager either way, and a JSON error in result is
                                // logged without stopping the rest.
                                boolean isSuccess = new JSONObject(result).getBoolean("isSuccess");
                                if (isSuccess) {
                                    LogUtil.e(TAG, "checkPrediction get remote config fetch succeeded!");
                                } else {
                                    LogUtil.e(TAG, "checkPrediction get remote config fetch failed!");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "checkPrediction get remote config fetch exists json exception!");
                            }
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("paramType", "0");
                            map.put("paramKey", checkPredictionName);
                            String value = FirebaseRemoteManager.getInstance().getParam(map);
                            // Only the exact text "false" suppresses the event; null, "0" or any
                            // other text is treated as "true". For example, value "false" logs
                            // nothing, while a missing value sends sendEventName to Firebase
                            // Analytics.
                            if (value == null || !value.equals("false")) {
                                value = "true";
                            }
                            boolean isChecked = Boolean.parseBoolean(value);
                            if (isChecked) {
                                LogUtil.e(TAG, "checkPrediction checkPredictionName succeeded!");
                                Map<String, String> maps = new HashMap<String, String>();
                                maps.put("eventName", sendEventName);
                                FirebaseAnalyticsManager.getInstance(SDKBase.getActivity().getApplication()).logEventToFirebase(maps);
                            } else {
                                LogUtil.e(TAG, "checkPrediction checkPredictionName failed!");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.e(TAG, "checkPrediction error!");
                e.printStackTrace();
            }
            return "0";
        } else if (functionName.equals("checkAndShowNotification")) { // 显示通知或定时闹钟
            // notificationType is removed before params go to the manager. "addNotification"
            // selects code 1000, and any other or missing type selects 1002, the update code.
            String notificationType = params.remove("notificationType");
            if (notificationType != null && notificationType.equals("addNotification")) {
                // 添加通知
                ZLNotificationCheckManager.getInstance(getActivity()).checkAndShowNotification(1000, params);
            } else {
                ZLNotificationCheckManager.getInstance(getActivity()).checkAndShowNotification(1002, params);
            }
        } else if (functionName.equals("deleteAllNotificationOrAlarm")) { // 删除所有通知或者定时闹钟
            // Removes every stored notification and alarm; nothing is reported back from this
            // branch.
            ZLNotificationCheckManager.getInstance(getActivity()).deleteAllNotificationOrAlarm();
        } else if (functionName.equals("deleteNotificationOrAlarmByNotificationId")) { // 删除通知或者定时闹钟的某一个通知
            // The id must be present and an integer: "7" deletes notification 7, while an empty or
            // non-numeric id returns null without calling the manager.
            String notificationId = params.get("notificationId");
            if (notificationId == null || notificationId.equals("")) {
                LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 为空");
                return null;
            } else {
                int notificationID = 0;
                try {
                    notificationID = Integer.parseInt(notificationId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 不为整型数据");
                    return null;
                }
                ZLNotificationCheckManager.getInstance(getActivity()).deleteNotificationOrAlarmByNotificationId(notificationID);
            }
        } else if (functionName.equals("getDeviceId")) { // 获取当前的设备唯一识别符
            // The device-id callback is used without a null check, so a callback must be supplied.
            // The map from FennoLorSDK is passed on unchanged.
            FennoLorSDK.getDeviceId(getActivity(), new ZLGetDeviceIdCallBack() {
                @Override
                public void onGetDeviceIdCallBack(HashMap<String, String> hashMap) {
                    LogUtil.e(TAG, "onGetDeviceIdCallBack get deviceId back!");
                    customActionCallback.onAction("onGetDeviceId", hashMap);
                }
            });
        } else if (functionName.equals("consumePurchase")) { // 主动消耗某一个订单，订单 ID 即 purchaseOrderId
            // An empty or missing purchaseOrderId is only logged, and nothing is consumed.
            String purchaseOrderId = params.get("purchaseOrderId");
            if (purchaseOrderId == null || TextUtils.isEmpty(purchaseOrderId)) {
                LogUtil.e(TAG, "consumePurchase purchaseOrderId error!");
            } else {
                FennoLorSDK.consumePurchaseStandAlone(getActivity(), purchaseOrderId);
            }
        } else if (functionName.equals("checkOwnPurchases")) { // 主动查询用户是否有未发货的订单，对于消耗性商品
            FennoLorSDK.queryGooglePayPurchases(getActivity());
        } else if (functionName.equals("openNotificationsPermission")) { // 打开通知权限，据此申请通知权限
            ZLNotificationCheckManager.getInstance(getActivity()).openNotificationsPermission(getActivity());
        } else if (functionName.equals("areNotificationsEnabled")) { // 检查通知权限是否打开
            ZLNotificationCheckManager.getInstance(getActivity()).areNotificationsEnabled();
        } else if (functionName.equals("getGuestUseridBacakgroundFromSDKServer")) { // 访客登录，通过 SDK 服务器获取访客 ID
            // A non-empty params map is copied before it goes to FennoLorSDK, so later changes to
            // the caller's map do not reach the request. An empty or null map is reported at once
            // as state "-1".
            if (null != params && params.size() > 0) {
                LogUtil.i(TAG, "getGuestUseridBacakgroundFromSDKServer start!");
                FennoLorSDK.getGuestUseridBacakgroundFromSDKServer(new HashMap<String, String>(params), new ZLGetGuestUserIdCallBack() {
                    @Override
                    public void onGetUserIdCallBack(HashMap<String, String> result) {
                        LogUtil.i(TAG, "getGuestUseridBacakgroundFromSDKServer back!");
                        HashMap<String, String> callbackParams = new HashMap<String, String>(result);
                        if (customActionCallback != null) {
                            customActionCallback.onAction("onGetGuestUseridBacakgroundFromSDKServer", callbackParams);
                        }
                    }
                });
            } else {
                LogUtil.e(TAG, "getGuestUseridBacakgroundFromSDKServer params error!");
                if (customActionCallback != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("state", "-1");
                    map.put("msg", "getGuestUseridBacakgroundFromSDKServer params error!");
                    customActionCallback.onAction("onGetGuestUseridBacakgroundFromSDKServer", map);
                } else {
                    LogUtil.e(TAG, "getGuestUseridBacakgroundFromSDKServer customActionCallback onfail!");
                }
            }
            // the action is also handed on to the plugin handlers
            String handleRes = UnisdkInterfacePlugin.onCustomAction(this, getInitConfig(), this.getLoginConfig(), this.getPayConfig(), functionName, params, customActionCallback);
            // Null from the plugin means it did not handle the name, so SDKBase gets it. This
            // branch therefore returns the plugin or SDKBase result rather than "".
            if (null == handleRes) {
                return super.customAction(functionName, params, customActionCallback);
            } else {
                return handleRes;
            }
        } else if (functionName.equals("loginWithFacebook")) { // Facebook 登录 + 获取用户信息(名字+头像)
            LogUtil.d(TAG, "loginThirdPlatform facebook start!");
            // customActionCallback must be non-null for both outcomes. On success, FennoLorSDK's
            // login map is extended with the Facebook user info from ZLThirdParty action 1004 and
            // reported once that second request answers. On failure only msg is reported.
            FennoLorSDK.loginThirdPlatform("facebook", new ZLThirdLoginCallBack() {
                @Override
                public void onSuccess(final HashMap<String, String> hashMap) {
                    LogUtil.d(TAG, "loginThirdPlatform facebook onSuccess and requestUserInfo!");
                    ZLThirdParty.getInstance().customAction(SDKBase.getActivity(), 1004, "requestFacebookUserInfo",
                            new HashMap<String, String>(), new ZLThirdSDKCustomActionCallback() {
                                @Override
                                public void onCustomActionCallback(HashMap<String, String> params) {
                                    ZLThirdLogUtil.logI(" platformname=Facebook  customAction fun = requestFacebookUserInfo callbackinfo = " + params.toString());
                                    // putAll lets user-info keys overwrite login keys that have
                                    // the same name.
                                    hashMap.putAll(params);
                                    customActionCallback.onAction("onLoginWithFacebook", hashMap);
                                    LogUtil.d(TAG, "loginThirdPlatform facebook onSuccess!");
                                }
                            });
                }

                @Override
                public void onFail(String platform, String msg) {
                    LogUtil.d(TAG, "loginThirdPlatform facebook onfail!");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("msg", msg);
                    customActionCallback.onAction("onLoginWithFacebook", map);
                }
            });
        } else if (functionName.equals("getUserIdWithFacebookInfo")) { // 获取Facebook用户在SDK中的用户ID
            LogUtil.d(TAG, "getUserIdWithFacebookInfo start!");
            if (null != params && params.size() > 0) {
                String thirdUserId = params.get("thirdUserId");
                String thirdToken = params.get("thirdToken");
                // thirdUserId must be non-null but may be empty, while thirdToken must be
                // non-empty; for example, thirdUserId "" with thirdToken "t" passes. The callback
                // is used without a null check in every outcome.
                if (null == thirdUserId || null == thirdToken || TextUtils.isEmpty(thirdToken)) {
                    LogUtil.d(TAG, "onGetUserIdWithFacebookInfo fail!");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("msg", "onGetUserIdWithFacebookInfo fail params error!");
                    customActionCallback.onAction("onGetUserIdWithFacebookInfo", map);
                } else {
                    // Success and failure share the callback name onGetUserIdWithFacebookInfo,
                    // each carrying FennoLorSDK's result map unchanged.
                    FennoLorSDK.thirdLoginWithTokenExt("facebook", thirdUserId, thirdToken, new ZLThirdLoginWithTokenExtCallBack() {
                        @Override
                        public void onSuccess(HashMap<String, String> result) {
                            LogUtil.d(TAG, "getUserIdWithFacebookInfo Success!");
                            customActionCallback.onAction("onGetUserIdWithFacebookInfo", result);
                        }

                        @Override
                        public void onFail(HashMap<String, String> result) {
                            LogUtil.d(TAG, "onGetUserIdWithFacebookInfo fail!");
                            customActionCallback.onAction("onGetUserIdWithFacebookInfo", result);
                        }
                    });
                }
            } else {
                LogUtil.d(TAG, "onGetUserIdWithFacebookInfo fail!");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("msg", "onGetUserIdWithFacebookInfo fail params error!");
                customActionCallback.onAction("onGetUserIdWithFacebookInfo", map);
            }
        } else if (functionName.equals("bindWithFacebookInfo")) { // Facebook用户信息绑定到SDK已登录的账号信息
            LogUtil.d(TAG, "bindWithFacebookInfo start!");
            if (null != params && params.size() > 0) {
                String thirdUserId = params.get("thirdUserId");
                String thirdToken = params.get("thirdToken");
                String userId = params.get("userId");
                String token = params.get("token");
                // userId, token and thirdToken must be non-empty and thirdUserId non-null. Any
                // failure is reported as onBindWithFacebookInfo with msg.
                if (null == userId || null == token || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)
                        || null == thirdUserId || null == thirdToken || TextUtils.isEmpty(thirdToken)) {
                    LogUtil.d(TAG, "bindWithFacebookInfo fail!");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("msg", "bindWithFacebookInfo fail params error!");
                    customActionCallback.onAction("onBindWithFacebookInfo", map);
                } else {
                    // Both outcomes report under onBindWithFacebookInfo with FennoLorSDK's result
                    // map, so the game tells them apart by the map contents.
                    FennoLorSDK.bindThirdPlatformWithTokenExt(userId, token, "facebook", thirdUserId, thirdToken,
                            new ZLBindThirdPlatformWithTokenExtCallBack() {
                                @Override
                                public void onSuccess(HashMap<String, String> result) {
                                    LogUtil.d(TAG, "bindWithFacebookInfo Success!");
                                    customActionCallback.onAction("onBindWithFacebookInfo", result);
                                }

                                @Override
                                public void onFail(HashMap<String, String> result) {
                                    LogUtil.d(TAG, "bindWithFacebookInfo fail!");
                                    customActionCallback.onAction("onBindWithFacebookInfo", result);
                                }
                            });
                }
            } else {
                LogUtil.d(TAG, "bindWithFacebookInfo fail!");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("msg", "bindWithFacebookInfo fail params error!");
                customActionCallback.onAction("onBindWithFacebookInfo", map);
            }
        } else if (functionName.equals("loginWithSDKToken")) { // 用SDK获取的用户信息和 Token 做 SDK 登录
            LogUtil.d(TAG, "loginWithSDKToken start!");
            if (null != params && params.size() > 0) {
                String userId = params.get("userId");
                String token = params.get("token");
                // Both userId and token must be non-empty before FennoLorSDK is called; both
                // outcomes report under onLoginWithSDKToken.
                if (null == userId || null == token || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                    LogUtil.d(TAG, "loginWithSDKToken fail!");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("msg", "loginWithSDKToken fail params error!");
                    customActionCallback.onAction("onLoginWithSDKToken", map);
                } else {
                    FennoLorSDK.loginWithTokenExt(userId, token, new ZLLoginWithTokenExtCallBack() {
                        @Override
                        public void onSuccess(HashMap<String, String> result) {
                            LogUtil.d(TAG, "loginWithSDKToken Success!");
                            customActionCallback.onAction("onLoginWithSDKToken", result);
                        }

                        @Override
                        public void onFail(HashMap<String, String> result) {
                            LogUtil.d(TAG, "loginWithSDKToken fail!");
                            customActionCallback.onAction("onLoginWithSDKToken", result);
                        }
                    });
                }
            } else {
                LogUtil.d(TAG, "loginWithSDKToken fail!");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("msg", "loginWithSDKToken fail params error!");
                customActionCallback.onAction("onLoginWithSDKToken", map);
            }
        } else if (functionName.equals("startCafeHome")) { // 开启CAFE游戏录制和领奖主页面
            LogUtil.d(TAG, "start cafe home");
            CafeManager.startHome(getActivity());
        } else {
            // A null result from the plugin means the name was not handled, and
            // SDKBase.customAction decides the return value.
            String handleRes = UnisdkInterfacePlugin.onCustomAction(this, getInitConfig(), this.getLoginConfig(), this.getPayConfig(), functionName, params, customActionCallback);
            if (null == handleRes) {
                return super.customAction(functionName, params, customActionCallback);
            } else {
                return handleRes;
            }
        }
        // Return value for the branches that report through callbacks or have nothing to return.
        return "";
    }

    /**
     * Returns the parsed value or defaultValue: "7" gives 7, while "x" or null give defaultValue,
     * since Integer.parseInt throws NumberFormatException for both.
     */
    private int strToInt(String number, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void shareTW(Map<String, String> params) {
        LogUtil.i(TAG, "shareTW params " + params.toString());
        String shareType = params.get("shareType");
        String description = params.get("description");
        String imagePath = params.get("imagePath");
        String videoPath = params.get("videoPath");

        // TextUtils.isEmpty(null) is true, so a missing shareType is a text share, and shareType
        // is non-null in every later branch. Types: "" or "0" is text (3005, needs description),
        // "1" is image (3002, needs imagePath), "2" is video (3004, needs videoPath), and anything
        // else is image and text (3008, needs both). The caller's whole params map goes to
        // FennoLorSDK.
        if (TextUtils.isEmpty(shareType) || shareType.equals("0")) {
            if (TextUtils.isEmpty(description)) {
                LogUtil.e(TAG, "shareTW text share params is wrong");
            } else {
                HashMap<String, String> shareParams = new HashMap<String, String>();
                shareParams.put("description", description);
                FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3005);
                LogUtil.i(TAG, "shareTW text share params is success");
            }
        } else if (shareType.equals("1")) { // 照片分享
            if (TextUtils.isEmpty(imagePath)) {
                LogUtil.e(TAG, "shareTW image share params is wrong");
            } else {
                HashMap<String, String> shareParams = new HashMap<String, String>();
                shareParams.put("imagePath", imagePath);
                FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3002);
                LogUtil.i(TAG, "shareTW image share params is success");
            }
        } else if (shareType.equals("2")) { // 视频分享
            if (TextUtils.isEmpty(videoPath)) {
                LogUtil.e(TAG, "shareTW video share params is wrong");
            } else {
                HashMap<String, String> shareParams = new HashMap<String, String>();
                shareParams.put("videoPath", videoPath);
                FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3004);
                LogUtil.i(TAG, "shareTW video share params is success");
            }
        } else { // 图文分享
            if (TextUtils.isEmpty(description) || TextUtils.isEmpty(imagePath)) {
                LogUtil.e(TAG, "shareTW image-text share params is wrong");
            } else {
                HashMap<String, String> shareParams = new HashMap<String, String>();
                shareParams.put("description", description);
                shareParams.put("imagePath", description);
                FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3008);
                LogUtil.i(TAG, "shareTW image-text share params is success");
            }
        }
    }

    private void shareFB(Map<String, String> params) {
        LogUtil.i(TAG, "shareFB params " + params.toString());
        String imageUrl = params.get("imageUrl");
        String title = params.get("title");
        String description = params.get("description");
        String targetUrl = params.get("targetUrl");

        LogUtil.i("acme", "share FB");
        // All four values must be non-empty. Then only those four keys are copied into a new map
        // and shared to Facebook with type 3000.
        if (null == imageUrl || imageUrl.equals("") ||
                null == title || title.equals("") ||
                null == description || description.equals("") ||
                null == targetUrl || targetUrl.equals("")) {
            LogUtil.e("acme", "share params error");
        } else {
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("imageUrl", imageUrl);               // 图片
            shareParams.put("title", title);                     // 分享标题
            shareParams.put("description", description);         // 分享内容
            shareParams.put("targetUrl", targetUrl);
            FennoLorSDK.shareGameAppWithType(shareParams, ThirdSDKUtils.PLATFORM_FB, 3000);
        }
    }

    private void sharePicture(Map<String, String> params) {
        LogUtil.i(TAG, "sharePicture params " + params.toString());
        String platform = params.get("platform");
        String imageUrl = params.get("picture_path");
        String title = params.get("title");
        // The title defaults to the app label only when the key is absent; a present but empty
        // title still fails the check below, as does a null label.
        if (null == title) {
            title = this.getApplicationName();
        }
        String description = params.get("describe");
        String targetUrl = params.get("linkUrl");

        LogUtil.i("acme", "share app");
        if (null == platform || platform.equals("") ||
                null == imageUrl || imageUrl.equals("") ||
                null == title
                || title.equals("") ||
                null == description || description.equals("") ||
                null == targetUrl || targetUrl.equals("")) {
            LogUtil.e("acme", "share params error");
        } else {
            // The game-side keys picture_path, describe and linkUrl are renamed to imageUrl,
            // description and targetUrl. The share goes to the platform named in params with type
            // 3002.
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("imageUrl", imageUrl);               // 图片
            shareParams.put("title", title);                     // 分享标题
            shareParams.put("description", description);         // 分享内容
            shareParams.put("targetUrl", targetUrl);
            FennoLorSDK.shareGameAppWithType(shareParams, platform, 3002);
        }
    }

    private String getApplicationName() {
        LogUtil.i(TAG, "getApplicationName ");
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getActivity().getApplicationContext()
                    .getPackageManager();
            // The label comes from the app's own ApplicationInfo. NameNotFoundException is printed
            // and null is returned.
            applicationInfo = packageManager.getApplicationInfo(getActivity()
                            .getPackageName(),
                    0);
            if (applicationInfo != null) {
                return (String) packageManager.getApplicationLabel(applicationInfo);

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return null;

    }

    private void submitAdsInfo(Map<String, String> params) {
        LogUtil.i(TAG, "submitAdsInfo params " + params.toString());
        String type = params.get("type");
        String price = params.get("price");
        // An empty or missing type drops the call without logging an error.
        if (null == type || type.equals("")) {
            return;
        }

        // Without a price the event is logged with null parameters; otherwise price is the only
        // parameter. For example, {type:"ad_view", price:"0.5"} logs ad_view with price "0.5".
        if (null == price || price.equals("")) {
            FennoLorSDK.addLoggerWihtFaceBook(type, null);
        } else {
            Map<String, String> logparam = new HashMap<String, String>();
            logparam.put("price", price);
            FennoLorSDK.addLoggerWihtFaceBook(type, logparam);
        }
    }

    private void changeDeviceIdNotice(String deviceIdInfo) {
        LogUtil.i(TAG, "changeDeviceIdNotice ");
        if (null != deviceIdInfo && !TextUtils.isEmpty(deviceIdInfo)) {
            try {
                // Both curDeviceId and cacheDeviceId are required keys. An empty curDeviceId is
                // only logged, and the ids are forwarded anyway.
                JSONObject jsonObject = new JSONObject(deviceIdInfo);
                String curDeviceId = jsonObject.getString("curDeviceId");
                String cacheDeviceId = jsonObject.getString("cacheDeviceId");
                if (TextUtils.isEmpty(curDeviceId)) {
                    LogUtil.e(TAG, "changeDeviceIdNotice curDeviceId error!");
                }
                // When the class is absent, Class.forName throws ClassNotFoundException, and the
                // catch logs it.
                Class<?> daizong = Class.forName("com.fennolor.daizong.DaiZong");
                if (null != daizong) {
                    // The first declared method whose signature text contains reSetDeviceId is
                    // invoked, and the loop stops there. The Class object is passed as the
                    // receiver, which Java ignores for a static method; for any other method
                    // invoke throws and the catch logs it.
                    for (Method method : daizong.getDeclaredMethods()) {
                        String signature = method.toString();
                        if (signature.contains("reSetDeviceId")) {
                            method.invoke(daizong, curDeviceId, cacheDeviceId);
                            LogUtil.i(TAG, "changeDeviceIdNotice invoke methodName = " + signature);
                            return;
                        }
                    }
                    LogUtil.i(TAG, "changeDeviceIdNotice method reSetDeviceId not find!");
                } else {
                    LogUtil.e(TAG, "changeDeviceIdNotice daizong class not find");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "changeDeviceIdNotice call daizong error!");
            }
        } else {
            LogUtil.e(TAG, "changeDeviceIdNotice deviceIdInfo error!");
        }
    }

    private void onLoginSuccess(int code, final String payload) {
        LogUtil.i(TAG, "onLoginSuccess code " + code);
        try {
            // accountinfo is read with getString and parsed again. This accepts both a JSON string
            // and a nested object, because getString turns an object into its JSON text.
            JSONObject jo = new JSONObject(payload);
            JSONObject accountInfo = new JSONObject(jo.getString("accountinfo"));
            String token = accountInfo.getString("token");
            String userId;
            // uni_userid, when present, is preferred over userid as the account user id.
            if (accountInfo.has("uni_userid")) {
                userId = accountInfo.getString("uni_userid");
            } else {
                userId = accountInfo.getString("userid");
            }
            // Example: token "abc", appId "100", userid "42" and channel name "gp" give the token
            // "abc$sdk$1.0$100" and the user id "42$gp".
            getAccount().setToken(token + "$sdk$1.0$"
                    + this.initParams.get("appId").getStringValue());
            getAccount().setUserId(userId + "$" + FennolorConfigReader.CHANNEL_NAME);
            // The suffixed forms go into the statics, but save_curOpenId keeps the plain userid
            // even when uni_userid was used above.
            save_curUserId = getAccount().getUserId();
            save_curToken = getAccount().getToken();
            save_curOpenId = accountInfo.getString("userid");
            // Any exception before this call reports loginFailed instead. SDKBase receives the
            // plain userid as the login result.
            loginSucceed(save_curOpenId);

            // showname takes priority over username, and a name starting with "guest" marks a
            // guest login.
            String username = "";
            if (accountInfo.has("showname")) {
                username = accountInfo.getString("showname");
            } else if (accountInfo.has("username")) {
                username = accountInfo.getString("username");
            }

            // 判断用户是否是访客登录
            if (username != null && !TextUtils.isEmpty(username) && username.startsWith("guest")) {
                HashMap<String, String> callBackParams = new HashMap<String, String>();
                callBackParams.put("guestToken", (save_curToken != null) ? save_curToken : "");
                callBackParams.put("guestOpenId", (save_curOpenId != null) ? save_curOpenId : "");
                LogUtil.e(TAG, "extCallBackAction onGuestLogin!");
            }
        } catch (Exception e) {
            loginFailed("Login failed!");
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(SDKInterface.CompleteCallBack _callBack) {
        super.onPause(_callBack);
        LogUtil.i(TAG, " onPause ");
        // Adjust.onPause here and Adjust.onResume in onResume are called only on API levels below
        // 14 (ICE_CREAM_SANDWICH).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Adjust.onPause();
        }
        // Null until an IronSource action has run.
        if (ironSourceAdsManager != null) {
            ironSourceAdsManager.onPause(getActivity());
        }
    }

    @Override
    public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack _callBack) {
        super.onNewIntent(intent, _callBack);
        LogUtil.i(TAG, " onNewIntent ");
        // Each new intent goes to the notification manager after SDKBase has handled it.
        ZLNotificationCheckManager.getInstance(getActivity()).onNewIntent(intent);
    }

    @Override
    public void onResume(SDKInterface.CompleteCallBack _callBack) {
        super.onResume(_callBack);
        LogUtil.i(TAG, " onResume ");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Adjust.onResume();
        }
        if (ironSourceAdsManager != null) {
            ironSourceAdsManager.onResume(getActivity());
        }
        // On every resume, the manager receives the activity's current intent.
        ZLNotificationCheckManager.getInstance(getActivity()).onResume(getActivity().getIntent());
    }

    @Override
    public void onDestroy(SDKInterface.CompleteCallBack _completeCallBack) {
        super.onDestroy(_completeCallBack);
        LogUtil.i(TAG, " onDestroy ");
        // Banner teardown runs only after ironSourceInit. The notification manager's resources are
        // then shut down, and any pending Adjust id polling is stopped.
        if (isIronSourceInit) {
            ironSourceAdsManager.destroyAndDetachBanner();
        }
        ZLNotificationCheckManager.getInstance(getActivity()).shutdownResource();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Timer for getAdjustIdRepeat. It is replaced on each call and cancelled on success, after ten
     * empty checks, or in onDestroy.
     */
    private Timer timer;

    /**
     * curTime is the number of the current check, from 1 to 10; perTime counts ticks since the
     * last check. A check runs when perTime reaches curTime, so each gap grows by one tick.
     */
    private int curTime = 0;
    private int perTime = 0;
    private TimerTask timerTask;
    /**
     * Tick period in seconds; schedule multiplies it by 1000 to get milliseconds.
     * GET_ADJUSTID_TIME_MAX is the number of the last check.
     */
    private static final int GET_ADJUSTID_TIME = 5;
    private static final int GET_ADJUSTID_TIME_MAX = 10;

    /**
     * Polls Adjust.getAdid on a java.util.Timer background thread. onGetAdjustId and the log call
     * from here therefore run on that thread, not on the caller's.
     */
    private void getAdjustIdRepeat(final SDKInterface.CustomActionCallBack customActionCallback) {
        try {
            Log.e(TAG, "getAdjustIdRepeat start !");
            // Ticks are 5 s apart from 0 s. Check 1 runs at tick 1 (5 s), check 2 at tick 4 (20 s)
            // and check 3 at tick 8 (40 s); check n runs at tick n(n+1)/2 + n − 1, so check 10
            // runs at tick 64, 320 s after the start.
            perTime = 0;
            curTime = 1;
            // The polling of an earlier call stops; this one takes over.
            if (timer != null) {
                timer.cancel();
            }
            // A fresh Timer is created because a cancelled java.util.Timer rejects any further
            // schedule call.
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (perTime == curTime) {
                        String adid = Adjust.getAdid();
                        if (null == adid || TextUtils.isEmpty(adid)) {
                            // After the tenth empty check, reSetAdjustId is logged with time "11"
                            // and an empty id, and polling stops without any onGetAdjustId
                            // callback.
                            if (curTime >= GET_ADJUSTID_TIME_MAX) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("time", "11");
                                params.put("adjustid", "");
                                sendDaizongLog("reSetAdjustId", params);
                                curTime = 0;
                                perTime = 0;
                                timer.cancel();
                                Log.e(TAG, "getAdjustIdRepeat sendDaizongLog time 10 !");
                            } else {
                                // When this is not yet the last check, the check number advances
                                // and the tick count restarts, which lengthens the wait by one
                                // tick.
                                curTime = curTime + 1;
                                perTime = 0;
                            }
                        } else {
                            if (null != customActionCallback) {
                                HashMap<String, String> newParams = new HashMap<String, String>();
                                newParams.put("adjustId", adid);
                                customActionCallback.onAction("onGetAdjustId", newParams);
                                LogUtil.e(TAG, "customAction onGetAdjustId callback!");
                            }
                            HashMap<String, String> params = new HashMap<String, String>();
                            // time is the number of the check that found the id; for example, "3"
                            // when it was found at 40 s.
                            params.put("time", String.valueOf(curTime));
                            params.put("adjustid", adid);
                            sendDaizongLog("reSetAdjustId", params);
                            Log.e(TAG, "getAdjustIdRepeat sendDaizongLog time " + curTime);
                            curTime = 0;
                            perTime = 0;
                            timer.cancel();
                        }
                    } else {
                        perTime++;
                    }
                }
            };
            // A delay of 0 makes the first tick immediate. That tick only increments perTime,
            // because perTime 0 differs from curTime 1.
            timer.schedule(timerTask, 0, GET_ADJUSTID_TIME * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getAdjustIdRepeat error !");
        }

    }

    /**
     * Looks up com.fennolor.daizong.DaiZong by reflection and invokes every declared method whose
     * signature text contains logName, passing time and adjustid as two strings. Unlike
     * changeDeviceIdNotice, it does not stop at the first match. Any reflection failure, including
     * an absent class, is only logged.
     */
    private void sendDaizongLog(String logName, HashMap<String, String> logData) {
        try {
            Log.e(TAG, "sendDaizongLog start logName = " + logName + " logData = " + logData.toString());
            String time = logData.get("time");
            String adjustid = logData.get("adjustid");
            // A missing time or adjustid is sent as "".
            if (null == time) {
                time = "";
            }
            if (null == adjustid) {
                adjustid = "";
            }
            Class<?> daizong = Class.forName("com.fennolor.daizong.DaiZong");
            if (null != daizong) {
                for (Method method : daizong.getDeclaredMethods()) {
                    String signature = method.toString();
                    if (signature.contains(logName)) {
                        method.invoke(daizong, time, adjustid);
                        Log.e(TAG, "sendDaizongLog methodName = " + signature);
                    }
                }
            } else {
                Log.e(TAG, "sendDaizongLog com.fennolor.daizong.DaiZong is null!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "sendDaizongLog call daizong error!");
        }
    }

}
