package com.fennolor.unisdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnDeviceIdsRead;
import com.fennolor.googlebillingv3.GoogleBillingV3GetPriceCallback;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.plugin.ThirdSDKUtils;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter that maps the host SDKBase lifecycle onto FennoLorSDK, with Adjust and Facebook
 * event logging exposed through customAction.
 */
public final class FennolorAboardSDK extends SDKBase {
    private static final String TAG
            = FennolorAboardSDK.class.getName();

    private static final String CHANNEL_NAME = "Fennolor";
    private static final String VERSION = "2.0.0";

    @Override
    public int getChannelId() {
        int chanID = 0;
        try {
            // A missing or non-numeric "channelId" is swallowed here, and the method then returns
            // 0.
            chanID = Integer.valueOf(getInitConfig().get("channelId").getStringValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chanID;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    protected String getVersion() {
        return VERSION;
    }

    @Override
    public String getChannelAppid() {
        return getInitConfig().get("appId").getStringValue();
    }

    @Override
    public String getPayInfo(String accountId) {
        return "";
    }

    @Override
    protected ConfigReader getConfigReader() {
        return new FennolorConfigReader(getActivity());
    }

    /**
     * Static fields, so the cached account data is shared by every instance and survives until the
     * process ends.
     */
    private static String USER_NAME = "";
    private static String save_curToken = "";
    private static String save_curOpenId = "";
    private static String save_curUserId = "";
    Map<String, Param> initParams = null;

    ZLCallbackListener login_listener = new ZLCallbackListener() {

        @Override
        public void onResponse(int responseCode, String responseMsg) {
            switch (responseCode) {
                case -2:// 登录失败
                    loginFailed("Login failed!");
                    break;
                case 0:// 用户登录成功
                    onLoginSuccess(responseCode, responseMsg);
                    break;
                case 3:// 登录失败
                    loginFailed("Login failed!");
                    break;
            }
        }

    };

    @Override
    protected void initImpl() {
        LogUtil.i(TAG, "sdk init");
        initParams = getInitConfig();
        final String APP_ID = initParams.get("appId").getStringValue();
        final String APP_KEY = initParams.get("appKey").getStringValue();
        final String sdkserver_address = initParams.get("server_oauth_url").getStringValue();
        final String sdkserver_back_address = initParams.get("server_back_url").getStringValue();
        final String strHostUrl = initParams.get("server_host_url").getStringValue();
        final String strHostBackUrl = initParams.get("server_host_back_url").getStringValue();

        // Order matters: the primary address comes first and the backup address second. hostArr
        // follows the same order.
        ArrayList urlArr = new ArrayList();
        urlArr.add(sdkserver_address);
        urlArr.add(sdkserver_back_address);

        ArrayList hostArr = new ArrayList();
        hostArr.add(strHostUrl);
        hostArr.add(strHostBackUrl);


        ZLCallbackListener listener = new ZLCallbackListener() {
            @Override
            public void onResponse(int responseCode, String responseMsg) {
                switch (responseCode) {
                    /**
                     * init failed, please check the log for infomation
                     **/
                    case -9999:
                        // Retry path: init failed, so init runs once more with the same appId, key
                        // and URL lists. This nested listener has no -9999 case, so a second
                        // failure does not trigger a third attempt.
                        ZLCallbackListener listener = new ZLCallbackListener() {
                            @Override
                            public void onResponse(int responseCode, String responseMsg) {
                                switch (responseCode) {
                                    case 0:// 用户登录成功
                                        onLoginSuccess(responseCode, responseMsg);
                                        break;
                                    case 13:// 账号信息发生了变化，根据返回的信息刷新本地数据
                                        if (responseMsg != null && !TextUtils.isEmpty(responseMsg)) {
                                            // If a later key is missing, the fields before it have
                                            // already been overwritten. The cached token, openid
                                            // and userid can then come from two different
                                            // responses.
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseMsg);
                                                save_curToken = jsonObject.getString("token");
                                                save_curOpenId = jsonObject.getString("openid");
                                                save_curUserId = jsonObject.getString("userid");
                                            } catch (Exception e) {
                                                // 解析数据异常
                                                e.printStackTrace();
                                                Log.e(
                                                        "REFRESH_ACCOUNTINFO", "REFRESH_ACCOUNTINFO data error!"
                                                );
                                            }
                                        }
                                        break;
                                    case 10000:
                                        LogUtil.d("fennolor","init success from twice");
                                        // Both the first and the retry listener can report 10000,
                                        // so the isInit check keeps initSucceed from firing twice.
                                        if (!isInit()) {
                                            initSucceed("sdk init success info");
                                        }
                                        break;
                                }
                            }
                        };
                        FennoLorSDK.init(SDKBase.getActivity(), listener, APP_ID, APP_KEY,urlArr, hostArr);
                        break;
                    case 0:// 用户登录成功
                        onLoginSuccess(responseCode, responseMsg);
                        break;
                    case 13:// 账号信息发生了变化，根据返回的信息刷新本地数据
                        if (responseMsg != null && !TextUtils.isEmpty(responseMsg)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseMsg);
                                save_curToken = jsonObject.getString("token");
                                save_curOpenId = jsonObject.getString("openid");
                                save_curUserId = jsonObject.getString("userid");
                            } catch (Exception e) {
                                // 解析数据异常
                                e.printStackTrace();
                                Log.e(
                                        "REFRESH_ACCOUNTINFO", "REFRESH_ACCOUNTINFO data error!"
                                );
                            }
                        }
                        break;
                    case 10000:
                        LogUtil.d("fennolor","init success from once");
                        if (!isInit()) {
                            initSucceed("sdk init success info");
                        }
                        break;
                }
            }

        };
        // The agreement URL is set only after init has been started. A missing or empty value is
        // logged and otherwise ignored.
        FennoLorSDK.init(getActivity(), listener, APP_ID, APP_KEY,urlArr, hostArr);
        String strAgreementurl = initParams.get("agreementurl").getStringValue();
        if(strAgreementurl == null || strAgreementurl.equals("")){
            Log.e("fennolor","strAgreementurl param config error");
        }else{
            FennoLorSDK.setAgreementUrl(strAgreementurl);

        }
    }


    @Override
    protected void doLoginImpl() {
        LogUtil.i("fennolor", "user login");
        FennoLorSDK.start(getActivity());
    }

    @Override
    protected void doLogoutImpl() {
        LogUtil.i(TAG, "user logout");

        // Logout is reported as succeeded at once, without calling FennoLorSDK.
        logoutSucceed();
    }

    ZLPayCallbackListener pay_listener = new ZLPayCallbackListener() {

        @Override
        public void onResponse(int responseCode, String billid, String orderid) {
            // Codes other than 8, 9 and 10 are ignored, so the host gets no pay result for them.
            switch (responseCode) {
                case 8:// 支付成功
                    paySucceed("pay success!");
                    break;
                case 9:// 支付失败
                    payFailed("pay failed!");
                    break;
                case 10:// 支付取消
                    payCancelled("pay cancelled!");
                    com.fennolor.sdk.core.util.LogUtil.d("fennolor", "pay cancel orderid = " + orderid);
                    break;
            }
        }

    };

    @Override
    protected void doPayImpl(OrderParams _orderParams) {
        LogUtil.i(TAG, "doPayImpl begin");
        {
            try {
                // The ext string must be JSON holding both "NotifyUrl" and "ApplyOrderIdExt".
                // Otherwise the user sees a toast and the order fails before FennoLorSDK.pay is
                // called.
                JSONObject payDetail = new JSONObject(_orderParams.getExt());
                String url = payDetail.getString("NotifyUrl");
                String applyOrderIdExtStr = payDetail.getString("ApplyOrderIdExt");
                // The price goes out as an integer string, for example 600 becomes "600". The
                // count is always "1".
                FennoLorSDK.pay(
                        getActivity(),
                        _orderParams.getProductId(),
                        _orderParams.getOrderNum(),
                        Integer.toString(_orderParams.getPrice()),
                        "1",//Count
                        Integer.toString(_orderParams.getServerId()),
                        url,
                        _orderParams.getRoleId(),
                        applyOrderIdExtStr,
                        pay_listener
                );
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "网络繁忙，请重新支付", Toast.LENGTH_LONG).show();
                payFailed("pay failed info");
                return;
            }

        }
        LogUtil.i("fennolor", "doPayImpl end");
    }

    @Override
    public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo, CompleteCallBack completeCallBack) {

        // On LOGIN, the role id is forwarded only when it is non-empty.
        if (UserInfoType.LOGIN == userInfoType) {
            String roleID = userInfo.getRoleId();
            if (roleID == null || roleID.equals("")) {
                Log.e("fennolor", "submitExtendInfo RoleId can not found");
            } else {
                HashMap extendData = new HashMap();
                extendData.put("RoleId", roleID);
                FennoLorSDK.submitExtendInfo(extendData);
            }

        }
        if (UserInfoType.ROLE_LEVEL_CHANGE == userInfoType) {
            if (userInfo != null && userInfo.getLv() != null) {
                Map<String, String> logparam = new HashMap<String, String>();
                logparam.put("level", userInfo.getLv());
                FennoLorSDK.addLoggerWihtFaceBook("LevelAchieved", logparam);
            }
        }

        // The base class is always notified, whatever branch ran above.
        super.submitUserInfo(userInfoType, userInfo, completeCallBack);
    }

    @Override
    public boolean onKeyDown(int _actionCode, KeyEvent _action, CompleteCallBack _callBack) {
        // 4 is Android's back key code. Returning false without calling super keeps the base class
        // from ever seeing a back press.
        if (_actionCode == 4)      // ignore the back key
        {
            return false;
        }
        return super.onKeyDown(_actionCode, _action, _callBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack _callback) {
        // The base class handles the result first, then FennoLorSDK gets the same request and result
        // codes.
        super.onActivityResult(requestCode, resultCode, data, _callback);
        FennoLorSDK.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String customAction(
            String functionName,
            HashMap<String, String> params,
            CustomActionCallBack customActionCallback
    ) {
        // Branches that do not set a value return "". Only getChannelType, getAdjustId and the
        // fallback branch return something else.
        String handleRes = "";
        if (functionName.equals("showUserCenter")) {
            FennoLorSDK.startUserCenter();
        } else if (functionName.equals("share2Facebook")) {
            shareApp(params);
        } else if (functionName.equals("submitAdsInfo")) {
            submitAdsInfo(params);
        } else if (functionName.equals("SharePicture")) {
            sharePicture(params);
        } else if (functionName.equals("getChannelType")) {
            handleRes = getInitConfig().get("channelType").getStringValue();
        } else if (functionName.equals("getKochavaId")) {

        } else if (functionName.equals("sendKochavaEvent")) {

        } else if (functionName.equals("sendFacebookEvent")) {
            String eventName = params.get("eventName");
            String eventValue = params.get("eventValue");
            String eventKey = params.get("eventKey");
            // eventKey is not checked. A missing one puts a null key into the HashMap, which
            // HashMap allows.
            if (eventName == null || eventValue == null || TextUtils.isEmpty(eventName)) {
                Log.e(TAG, "sendFacebookEvent error! params error!");
            } else {
                Map<String, String> logparam = new HashMap<String, String>();
                logparam.put(eventKey, eventValue);
                FennoLorSDK.addLoggerWihtFaceBook(eventName, logparam);
            }
        } else if (functionName.equals("sendAdjustEvent")) {
            String eventName = params.get("eventToken");
            String eventValue = params.get("eventValue");

            if (eventName == null || TextUtils.isEmpty(eventName)) {
                Log.e(TAG, "sendAdjustEvent error! params error!");
            } else {
                AdjustEvent adjustEvent = new AdjustEvent(eventName);
                if (eventValue != null && !TextUtils.isEmpty(eventValue)) {
                    // eventValue 为 JSON，adjustType 取 pay / callback / partner
                    try {
                        JSONObject eventValueInfo = new JSONObject(eventValue);
                        String adjustType = eventValueInfo.getString("adjustType");
                        if (adjustType.equals("pay")) {
                            String price = eventValueInfo.getString("price");
                            String currency = eventValueInfo.getString("currency");
                            if (eventValueInfo.has("orderId")) {
                                String orderId = eventValueInfo.getString("orderId");
                                if (!TextUtils.isEmpty(orderId)) {
                                    adjustEvent.setOrderId(orderId);
                                }
                            }

                            adjustEvent.setRevenue(Double.parseDouble(price), currency);
                        } else if (adjustType.equals("callback")) {
                            String keyStr = eventValueInfo.getString("extKey");
                            String valueStr = eventValueInfo.getString("extValue");
                            adjustEvent.addCallbackParameter(keyStr, valueStr);
                        } else if (adjustType.equals("partner")) {
                            String keyStr = eventValueInfo.getString("extKey");
                            String valueStr = eventValueInfo.getString("extValue");
                            adjustEvent.addPartnerParameter(keyStr, valueStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d(TAG, "send adjust event error! get params error!");
                    }
                }
                // This sits outside the try, so malformed eventValue JSON still tracks the bare
                // event token.
                Adjust.trackEvent(adjustEvent);
            }
        } else if (functionName.equals("setAdjustOffLine")) {
            String offLineModle = params.get("offLineModle");
            // Any value other than "true" or "false" leaves the offline mode unchanged.
            if (offLineModle.equals("true")) {
                Adjust.setOfflineMode(true);
            } else if (offLineModle.equals("false")) {
                Adjust.setOfflineMode(false);
            }
        } else if (functionName.equals("setAdjustEnable")) {
            String adjustEnable = params.get("adjustEnable");
            // As with offline mode, any other value leaves the enabled state unchanged.
            if (adjustEnable.equals("true")) {
                Adjust.setEnabled(true);
            } else if (adjustEnable.equals("false")) {
                Adjust.setEnabled(false);
            }
        } else if (functionName.equals("setAdjustGdprForgetMe")) {
            // 删除该用户的 Adjust 数据（GDPR）
            Adjust.gdprForgetMe(getActivity());
        } else if (functionName.equals("getAdjustId")) {
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<>();
                // The Adjust id is delivered twice: through the callback and as the return value.
                newParams.put("adjustId", Adjust.getAdid());
                customActionCallback.onAction("onGetAdjustId", newParams);
            }
            handleRes = Adjust.getAdid();
        } else if (functionName.equals("setAppsFlyerUserId")) {

        } else if (functionName.equals("getAppsFlyerId")) {

        } else if (functionName.equals("setAppsCurrencyCode")) {

        } else if (functionName.equals("sendAppsFlyerEvent")) {

        } else if (functionName.equals("getGoogleAdId")) {
            final CustomActionCallBack saveCustomActionCallback = customActionCallback;
            // The id arrives asynchronously through the callback. This call itself returns "".
            Adjust.getGoogleAdId(getActivity(), new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String arg0) {
                    if (saveCustomActionCallback != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("googleAdId", arg0);
                        saveCustomActionCallback.onAction("onGetGoogleAdId", params);
                    }
                }

            });
        } else if (functionName.equals("getBindInfo")) {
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
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<>();
                newParams.put("token", save_curToken);
                newParams.put("openid", save_curOpenId);
                newParams.put("userid", save_curUserId);
                customActionCallback.onAction("onGetAccountInfo", newParams);
            }
        } else if (functionName.equals("guestQuickLogin")) {
            FennoLorSDK.quickStart(getActivity());
        } else if (functionName.equals("getProductPrice")) {
            // params 的 key 为商品 productId，回调返回各商品在商店中的价格
            final CustomActionCallBack _customActionCallback = customActionCallback;
            // Only the keys of params are used as product ids, and their values are ignored. The
            // callback gets a copy of the price map.
            FennoLorSDK.getProductPrice(getActivity(), params.keySet(), new GoogleBillingV3GetPriceCallback() {
                @Override
                public void onGetPriceCallBack(final Map<String, String> arg0) {
                    HashMap<String, String> newParams = new HashMap<>(arg0);
                    _customActionCallback.onAction("onGetProductPrice", newParams);
                }
            });
        } else {
            // Names not matched above go to the plugin first, and they fall back to the base class
            // only when the plugin returns null.
            handleRes = UnisdkInterfacePlugin.onCustomAction(
                    this,
                    getInitConfig(),
                    getLoginConfig(),
                    getPayConfig(),
                    functionName,
                    params,
                    customActionCallback);
            if (handleRes == null) {
                handleRes = super.customAction(functionName, params, customActionCallback);
            }
        }
        return handleRes;
    }

    private void shareApp(Map<String, String> params) {
        String imageUrl = params.get("imageUrl");
        String title = params.get("title");
        String description = params.get("description");
        String targetUrl = params.get("targetUrl");

        Log.i("fennolor", "share app");
        // All four fields must be non-empty, or nothing is shared.
        if (imageUrl == null
                || imageUrl.equals("")
                || title == null
                || title.equals("")
                || description == null
                || description.equals("")
                || targetUrl == null
                || targetUrl.equals("")
        ) {
            Log.e("fennolor", "share params error");
        } else {
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("imageUrl", imageUrl);
            shareParams.put("title", title);
            shareParams.put("description", description);
            shareParams.put("targetUrl", targetUrl);
            FennoLorSDK.shareGameAppWithType(shareParams, ThirdSDKUtils.PLATFORM_FB, 3000);
        }
    }

    private void sharePicture(Map<String, String> params) {
        String platform = params.get("platform");
        String imageUrl = params.get("picture_path");
        String title = params.get("title");
        // The app label is used only when "title" is absent. An empty title is kept and then
        // rejected below.
        if (title == null) {
            title = getApplicationName();
        }
        String description = params.get("describe");
        String targetUrl = params.get("linkUrl");

        Log.i("fennolor", "share app");
        if (platform == null
                || platform.equals("")
                || imageUrl == null
                || imageUrl.equals("")
                || title == null
                || title.equals("")
                || description == null
                || description.equals("")
                || targetUrl == null
                || targetUrl.equals("")
        ) {
            Log.e("fennolor", "share params error");
        } else {
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("imageUrl", imageUrl);
            shareParams.put("title", title);
            shareParams.put("description", description);
            shareParams.put("targetUrl", targetUrl);
            FennoLorSDK.shareGameAppWithType(shareParams, platform, 3002);
        }
    }

    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getActivity().getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the package lookup fails, and sharePicture then reports a params
        // error.
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : null);
    }

    private void submitAdsInfo(Map<String, String> params) {
        String type = params.get("type");
        String price = params.get("price");
        // An empty or missing type sends nothing.
        if (type == null || type.equals("")) {

        } else {
            if (price == null || price.equals("")) {
                // Without a price, the event is logged with no parameter map.
                FennoLorSDK.addLoggerWihtFaceBook(
                        type,
                        null
                );
            } else {
                Map<String, String> logparam = new HashMap<String, String>();
                logparam.put("price", price);
                FennoLorSDK.addLoggerWihtFaceBook(
                        type,
                        logparam
                );
            }
        }
    }

    private void onLoginSuccess(final int responseCode, final String responseMsg) {
        try {
            // The "accountinfo" value is itself a JSON string, so it is parsed a second time. Any
            // missing key or parse error ends in loginFailed.
            JSONObject jo = new JSONObject(responseMsg);
            JSONObject accountInfo = new JSONObject(jo.getString("accountinfo"));
            final String token = accountInfo.getString("token");
            USER_NAME = accountInfo.getString("uni_userid");
            // The stored token is composite. For example, token "abc" with appId "1001" becomes
            // "abc$sdk$1.0$1001", and uni_userid "u7" becomes user id "u7$fennolor".
            getAccount().setToken(token + "$sdk$1.0$" + initParams.get("appId").getStringValue());
            getAccount().setUserId(USER_NAME + "$fennolor");
            // The cached user id and token are the composite values set above. The open id is the
            // raw "userid", and that is what loginSucceed receives.
            save_curUserId = getAccount().getUserId();
            save_curToken = getAccount().getToken();
            save_curOpenId = accountInfo.getString("userid");
            loginSucceed(save_curOpenId);
        } catch (Exception e) {
            loginFailed("Login failed!");
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(CompleteCallBack _callBack) {
        // The base class runs before Adjust on both pause and resume, so they are always called in
        // the same order.
        super.onPause(_callBack);
        Adjust.onPause();
    }

    @Override
    public void onResume(CompleteCallBack _callBack) {
        super.onResume(_callBack);
        Adjust.onResume();
    }
}
