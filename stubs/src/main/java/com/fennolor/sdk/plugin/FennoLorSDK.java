// Stand-in for the maker's FennoLorSDK (sign-in, billing, share and Facebook event logging) and
// its servers, which can't be had here. The server's accounts live in this app's
// SharedPreferences "fennolor_sdk": the device's guest account, the accounts that a Facebook
// login made, their tokens and Facebook bindings, and the session last logged in; the store's
// products (learned from the orders it is given) and its owned, unconsumed purchases live there
// too. Answers come through the listeners on the main thread after the call returns, with the
// SDK's codes: init 10000 (-9999 without app id, key and server address), login 0 with
// {"accountinfo": {token, userid, usertype, showname}}, login failed -2, account refresh 13,
// guest bind 14, bind failed 3; pay 8 paid, 9 failed, 21 consumed, 22 consume failed, 23 owned
// purchase. The store answers every purchase unpaid unless a test sets paid. The Facebook login
// on the device is kept in SharedPreferences "facebook_login", which ZLThirdParty reads.
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fennolor.sdk.callback.ZLBindThirdPlatformWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLGetDeviceIdCallBack;
import com.fennolor.sdk.callback.ZLGetGuestUserIdCallBack;
import com.fennolor.sdk.callback.ZLLoginWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginWithTokenExtCallBack;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.zalmemex.eu.wok.stubs.ServiceRecorder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class FennoLorSDK {
    /** Whether the store takes the payment; only tests set it. */
    static boolean paid = false;
    /** This is the build that works with the servers, not the standalone one. */
    private static final boolean STAND_ALONE = false;
    private static final Random random = new Random();
    private static Activity activity;
    private static ZLCallbackListener listener;
    private static ZLPayCallbackListener payListener;
    private static String orientation;
    private static String agreementUrl;

    public static boolean isSdkStandAlone() {
        return STAND_ALONE;
    }

    public static void init(Activity a, ZLCallbackListener l, String appId, String appKey, ArrayList<String> urls, ArrayList<String> hosts) {
        ServiceRecorder.call("FennoLorSDK", "init", appId, appKey, urls, hosts);
        activity = a;
        listener = l;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || urls.isEmpty() || TextUtils.isEmpty(urls.get(0))) {
            answer(-9999, "init failed: app id, app key and server address are required");
        } else {
            answer(10000, json("appId", appId));
        }
    }

    public static void initSDKsa(Activity a, ZLCallbackListener l, ZLPayCallbackListener pl) {
        payListener = pl;
        init(a, l, HttpConstant.cpInfo.get("zl_appId"), HttpConstant.cpInfo.get("app_key"), HttpConstant.urls, HttpConstant.hosts);
    }

    public static void setScreenOrientation(String o) {
        orientation = o;
    }

    public static void setAgreementUrl(String url) {
        agreementUrl = url;
    }

    // ---- sign-in ----

    /** The login screen: logs the session's account in again, or the device's guest account. */
    public static void start(Activity a) {
        ServiceRecorder.call("FennoLorSDK", "start");
        JSONObject account = account(prefs().getString("session", null));
        login(account != null ? account : guest());
    }

    public static void quickStart(Activity a) {
        ServiceRecorder.call("FennoLorSDK", "quickStart");
        login(guest());
    }

    public static void autoLogin() {
        ServiceRecorder.call("FennoLorSDK", "autoLogin");
        JSONObject account = account(prefs().getString("session", null));
        if (account == null) {
            answer(-2, "no session to log in");
        } else {
            login(account);
        }
    }

    /** The user centre shows the session's account and hands its info to the game as a refresh. */
    public static void startUserCenter() {
        ServiceRecorder.call("FennoLorSDK", "startUserCenter");
        JSONObject account = account(prefs().getString("session", null));
        if (account != null) {
            answer(13, accountInfo(account).toString());
        }
    }

    public static void loginThirdPlatform(String platform, ZLThirdLoginCallBack callBack) {
        ServiceRecorder.call("FennoLorSDK", "loginThirdPlatform", platform);
        if (!ThirdSDKUtils.PLATFORM_FB.equals(platform)) {
            post(() -> callBack.onFail(platform, "unsupported platform " + platform));
            return;
        }
        SharedPreferences facebook = activity.getSharedPreferences("facebook_login", Context.MODE_PRIVATE);
        if (!facebook.contains("userId")) {
            String id = String.valueOf(100000000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000000L);
            facebook.edit().putString("userId", id).putString("token", newToken()).putString("name", "Facebook user " + id.substring(10)).apply();
        }
        HashMap<String, String> result = new HashMap<>();
        result.put("thirdUserId", facebook.getString("userId", ""));
        result.put("thirdToken", facebook.getString("token", ""));
        post(() -> callBack.onSuccess(result));
    }

    /** Logs in the account bound to the Facebook user, making one on first use. */
    public static void thirdLoginWithTokenExt(String platform, String thirdUserId, String thirdToken, ZLThirdLoginWithTokenExtCallBack callBack) {
        ServiceRecorder.call("FennoLorSDK", "thirdLoginWithTokenExt", platform, thirdUserId, thirdToken);
        if (!facebookValid(thirdUserId, thirdToken)) {
            post(() -> callBack.onFail(map("msg", "third-party token is not valid")));
            return;
        }
        JSONObject account = account(prefs().getString("third.facebook." + thirdUserId, null));
        if (account == null) {
            account = newAccount("facebook", activity.getSharedPreferences("facebook_login", Context.MODE_PRIVATE).getString("name", ""));
            put(account, "facebook", thirdUserId);
            prefs().edit().putString("third.facebook." + thirdUserId, account.optString("userid")).apply();
        }
        put(account, "token", newToken());
        save(account);
        prefs().edit().putString("session", account.optString("userid")).apply();
        HashMap<String, String> result = userResult(account);
        post(() -> callBack.onSuccess(result));
    }

    public static void loginWithTokenExt(String userId, String token, ZLLoginWithTokenExtCallBack callBack) {
        ServiceRecorder.call("FennoLorSDK", "loginWithTokenExt", userId, token);
        JSONObject account = valid(userId, token);
        if (account == null) {
            post(() -> callBack.onFail(map("msg", "token is not valid")));
            return;
        }
        prefs().edit().putString("session", userId).apply();
        HashMap<String, String> result = userResult(account);
        post(() -> callBack.onSuccess(result));
    }

    /**
     * Binds the Facebook user to the account. A guest account becomes a Facebook account with a
     * new token, told to the init listener as a guest bind (14); the account's new info follows
     * as a refresh (13).
     */
    public static void bindThirdPlatformWithTokenExt(String userId, String token, String platform, String thirdUserId, String thirdToken,
            ZLBindThirdPlatformWithTokenExtCallBack callBack) {
        ServiceRecorder.call("FennoLorSDK", "bindThirdPlatformWithTokenExt", userId, token, platform, thirdUserId, thirdToken);
        JSONObject account = valid(userId, token);
        String boundTo = prefs().getString("third.facebook." + thirdUserId, null);
        String error = null;
        if (account == null) {
            error = "token is not valid";
        } else if (!facebookValid(thirdUserId, thirdToken)) {
            error = "third-party token is not valid";
        } else if (boundTo != null && !boundTo.equals(userId)) {
            error = "the third-party account is bound to another account";
        }
        if (error != null) {
            HashMap<String, String> result = map("msg", error);
            post(() -> callBack.onFail(result));
            return;
        }
        put(account, "facebook", thirdUserId);
        if ("guest".equals(account.optString("usertype"))) {
            put(account, "usertype", "facebook");
            put(account, "token", newToken());
            JSONObject bind = new JSONObject(map("token", account.optString("token")));
            put(bind, "openid", userId);
            put(bind, "guestOpenid", userId);
            put(bind, "guestToken", token);
            answer(14, bind.toString());
        }
        save(account);
        prefs().edit().putString("third.facebook." + thirdUserId, userId).apply();
        HashMap<String, String> result = map("userId", userId);
        result.put("platform", platform);
        result.put("thirdUserId", thirdUserId);
        post(() -> callBack.onSuccess(result));
        answer(13, accountInfo(account).toString());
    }

    /** The account's info, bindings included, as a refresh (13); a bad token gives 3. */
    public static void getBindInfo(String openid, String token) {
        ServiceRecorder.call("FennoLorSDK", "getBindInfo", openid, token);
        JSONObject account = valid(openid, token);
        if (account == null) {
            answer(3, "token is not valid");
        } else {
            JSONObject info = accountInfo(account);
            put(info, "facebook", account.optString("facebook"));
            answer(13, info.toString());
        }
    }

    public static void showCurBindInfo() {
        ServiceRecorder.call("FennoLorSDK", "showCurBindInfo");
        JSONObject account = account(prefs().getString("session", null));
        if (account != null) {
            showBindInfo(account.optString("userid"), account.optString("token"));
        }
    }

    /** Shows the account's bindings in a dialog; a bad token gives 3. */
    public static void showBindInfo(String openid, String token) {
        ServiceRecorder.call("FennoLorSDK", "showBindInfo", openid, token);
        JSONObject account = valid(openid, token);
        if (account == null) {
            answer(3, "token is not valid");
            return;
        }
        String facebook = account.optString("facebook");
        String text = account.optString("showname") + "\nFacebook: " + (facebook.isEmpty() ? "not bound" : facebook);
        post(() -> new AlertDialog.Builder(activity).setTitle("Bind").setMessage(text).setPositiveButton("OK", null).show());
    }

    /** The server's guest user id for this device, made on first use. */
    public static void getGuestUseridBacakgroundFromSDKServer(HashMap<String, String> params, ZLGetGuestUserIdCallBack callBack) {
        ServiceRecorder.call("FennoLorSDK", "getGuestUseridBacakgroundFromSDKServer", params);
        HashMap<String, String> result = map("state", "0");
        result.put("userId", guest().optString("userid"));
        post(() -> callBack.onGetUserIdCallBack(result));
    }

    public static void getDeviceId(Activity a, ZLGetDeviceIdCallBack callBack) {
        ServiceRecorder.call("FennoLorSDK", "getDeviceId");
        HashMap<String, String> result = map("deviceId", deviceId());
        post(() -> callBack.onGetDeviceIdCallBack(result));
    }

    public static void submitExtendInfo(HashMap<String, String> info) {
        ServiceRecorder.call("FennoLorSDK", "submitExtendInfo", info);
    }

    public static void setUserAuanyExtInfo(String extInfo) {
        ServiceRecorder.call("FennoLorSDK", "setUserAuanyExtInfo", extInfo);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ServiceRecorder.call("FennoLorSDK", "handleActivityResult", requestCode, resultCode);
    }

    public static void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ServiceRecorder.call("FennoLorSDK", "handleRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    // ---- share and Facebook event logging ----

    public static void shareGameAppWithType(Map<String, String> params, String platform, int type) {
        ServiceRecorder.call("FennoLorSDK", "shareGameAppWithType", params, platform, type);
    }

    public static void addLoggerWihtFaceBook(String eventName, Map<String, String> params) {
        ServiceRecorder.call("FennoLorSDK", "addLoggerWihtFaceBook", eventName, params);
    }

    public static void sendFacebookEvent(String eventName, HashMap<String, String> params) {
        ServiceRecorder.call("FennoLorSDK", "sendFacebookEvent", eventName, params);
    }

    public static void setFacebookLoggerDebug(boolean debug) {
        ServiceRecorder.call("FennoLorSDK", "setFacebookLoggerDebug", debug);
    }

    public static void setFacebookAutoLogger(boolean enabled) {
        ServiceRecorder.call("FennoLorSDK", "setFacebookAutoLogger", enabled);
    }

    // ---- billing ----

    /** The server makes a bill for the game's order; the store then takes the payment or not. */
    public static void pay(Activity a, String productId, String orderNum, String price, String count, String serverId, String notifyUrl,
            String roleId, String ext, String oldProductId, String oldPurchaseToken, ZLPayCallbackListener l) {
        ServiceRecorder.call("FennoLorSDK", "pay", productId, orderNum, price, count, serverId, notifyUrl, roleId, ext, oldProductId, oldPurchaseToken);
        prefs().edit().putString("store.price." + productId, price).apply();
        purchase(l, "b" + (100000 + random.nextInt(900000)), orderNum);
    }

    public static void paysa(Activity a, String productId, String billId, String orderId, String oldProductId, String oldPurchaseToken,
            ZLPayCallbackListener l) {
        ServiceRecorder.call("FennoLorSDK", "paysa", productId, billId, orderId, oldProductId, oldPurchaseToken);
        purchase(l, billId, orderId);
    }

    /** The prices of the asked products that the store sells; others are left out. */
    public static void getProductPrice(Activity a, List<String> productIds, ZLPayGetPriceCallbackListener callBack) {
        ServiceRecorder.call("FennoLorSDK", "getProductPrice", productIds);
        HashMap<String, String> prices = prices(productIds);
        post(() -> callBack.onGetPriceCallBack(prices));
    }

    public static void getSUBSProductPrice(Activity a, List<String> productIds, ZLPayGetPriceCallbackListener callBack) {
        ServiceRecorder.call("FennoLorSDK", "getSUBSProductPrice", productIds);
        HashMap<String, String> prices = prices(productIds);
        post(() -> callBack.onGetPriceCallBack(prices));
    }

    public static void consumePurchaseStandAlone(Activity a, String orderId) {
        ServiceRecorder.call("FennoLorSDK", "consumePurchaseStandAlone", orderId);
        String billId = prefs().getString("store.owned." + orderId, null);
        if (billId == null) {
            payAnswer(payListener, 22, "", orderId);
        } else {
            prefs().edit().remove("store.owned." + orderId).apply();
            payAnswer(payListener, 21, billId, orderId);
        }
    }

    /** Every owned purchase not yet consumed is told as 23. */
    public static void queryGooglePayPurchases(Activity a) {
        ServiceRecorder.call("FennoLorSDK", "queryGooglePayPurchases");
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            if (e.getKey().startsWith("store.owned.")) {
                payAnswer(payListener, 23, (String) e.getValue(), e.getKey().substring("store.owned.".length()));
            }
        }
    }

    public static void openGooglePlayStore(String packageName) {
        ServiceRecorder.call("FennoLorSDK", "openGooglePlayStore", packageName);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    // ---- the server's records ----

    private static SharedPreferences prefs() {
        return activity.getSharedPreferences("fennolor_sdk", Context.MODE_PRIVATE);
    }

    private static void purchase(ZLPayCallbackListener l, String billId, String orderId) {
        payListener = l;
        if (paid) {
            prefs().edit().putString("store.owned." + orderId, billId).apply();
            payAnswer(l, 8, billId, orderId);
        } else {
            payAnswer(l, 9, billId, orderId);
        }
    }

    private static HashMap<String, String> prices(List<String> productIds) {
        HashMap<String, String> prices = new HashMap<>();
        for (String id : productIds) {
            String price = prefs().getString("store.price." + id, null);
            if (price != null) {
                prices.put(id, price);
            }
        }
        return prices;
    }

    private static String deviceId() {
        String id = prefs().getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("deviceId", id).apply();
        }
        return id;
    }

    private static JSONObject guest() {
        JSONObject account = account(prefs().getString("guest", null));
        if (account == null) {
            account = newAccount("guest", null);
            prefs().edit().putString("guest", account.optString("userid")).apply();
        }
        return account;
    }

    private static JSONObject newAccount(String usertype, String showname) {
        String userid = String.valueOf(10000000 + random.nextInt(90000000));
        JSONObject account = new JSONObject(map("userid", userid));
        put(account, "usertype", usertype);
        put(account, "showname", showname != null ? showname : usertype + userid);
        put(account, "token", newToken());
        save(account);
        return account;
    }

    private static JSONObject account(String userid) {
        String s = prefs().getString("account." + userid, null);
        try {
            return s == null ? null : new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject valid(String userid, String token) {
        JSONObject account = account(userid);
        return account != null && account.optString("token").equals(token) ? account : null;
    }

    private static boolean facebookValid(String thirdUserId, String thirdToken) {
        SharedPreferences facebook = activity.getSharedPreferences("facebook_login", Context.MODE_PRIVATE);
        return thirdUserId.equals(facebook.getString("userId", null)) && thirdToken.equals(facebook.getString("token", null));
    }

    private static void save(JSONObject account) {
        prefs().edit().putString("account." + account.optString("userid"), account.toString()).apply();
    }

    /** Each login gets a new token. */
    private static void login(JSONObject account) {
        put(account, "token", newToken());
        save(account);
        prefs().edit().putString("session", account.optString("userid")).apply();
        JSONObject info = new JSONObject();
        put(info, "accountinfo", accountInfo(account));
        answer(0, info.toString());
    }

    private static JSONObject accountInfo(JSONObject account) {
        JSONObject info = new JSONObject();
        for (String key : new String[] {"token", "userid", "usertype", "showname"}) {
            put(info, key, account.optString(key));
        }
        put(info, "showtype", account.optString("usertype"));
        return info;
    }

    private static HashMap<String, String> userResult(JSONObject account) {
        HashMap<String, String> result = map("userId", account.optString("userid"));
        result.put("token", account.optString("token"));
        result.put("showname", account.optString("showname"));
        return result;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static String json(String key, String value) {
        return new JSONObject(map(key, value)).toString();
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void answer(int code, String msg) {
        ZLCallbackListener l = listener;
        post(() -> l.onResponse(code, msg));
    }

    private static void payAnswer(ZLPayCallbackListener l, int code, String billId, String orderId) {
        if (l != null) {
            post(() -> l.onResponse(code, billId, orderId));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
