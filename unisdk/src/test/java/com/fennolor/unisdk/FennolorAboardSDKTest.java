/*
 * Drives the adapter as the game does: before each test the activity is set up, then each call
 * goes through CInterface.action. act drains the main looper after every call so that posted
 * answers are recorded. The test then reads what reached the game from NativeRecorder through
 * received and value, and what reached outside services from ServiceRecorder through sent. The
 * static helpers are shared with the pay test.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.fennolor.sdk.CInterface.CInterface;
import com.seldenia.ZLPlayerActivity;
import com.unity3d.player.NativeRecorder;
import com.zalmemex.eu.wok.stubs.ServiceRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The adapter's jobs, run as the game runs them: ZLPlayerActivity starts, the game calls CInterface.action. */
@RunWith(RobolectricTestRunner.class)
public class FennolorAboardSDKTest {
    /**
     * Kept so that tests can deliver new intents, activity results and permission results to the
     * same running activity.
     */
    private ActivityController<ZLPlayerActivity> controller;

    @Before
    public void start() {
        // The onInit answer checked in the first test comes from this startup and not from any act
        // call.
        controller = Robolectric.buildActivity(ZLPlayerActivity.class).setup();
    }

    /** The game's call: name, then key and value pairs of its params. */
    public static String act(String name, String... kv) {
        HashMap<String, String> params = new HashMap<>();
        // The params are read in pairs, so an odd count throws at kv[i + 1], and a repeated key
        // keeps its last value.
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        String result = CInterface.action(name, params);
        // Answers that the action posts to the main thread are recorded only once it idles, so
        // received would miss them without this step.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The last result of that name the game received, as "{key=value, ...}", or null. */
    public static String received(String name) {
        List<String> calls = NativeRecorder.calls();
        // The search runs from the newest call back, so a later onRefreshAccountInfo, such as the
        // one after a bind, wins over earlier ones.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith("CInterface.onAction(" + name + ", ")) {
                // The 22 skips the 20 characters of "CInterface.onAction(" plus the ", " after the
                // name, and the final -1 drops the ")". So "CInterface.onAction(onLogout,
                // {result=0})" gives "{result=0}".
                return calls.get(i).substring(name.length() + 22, calls.get(i).length() - 1);
            }
        }
        return null;
    }

    /**
     * The key must follow "{" or a space, and the value runs to the next comma or "}". For
     * example, value("{result=0, msg=x}", "msg") gives "x", a value that holds a comma is cut
     * short, and a null received throws.
     */
    public static String value(String received, String key) {
        Matcher m = Pattern.compile("[{ ]" + key + "=([^,}]*)").matcher(received);
        return m.find() ? m.group(1) : null;
    }

    /**
     * The check matches whole strings exactly, so spacing counts, as in the double space that an
     * absent currency leaves.
     */
    public static boolean sent(String call) {
        return ServiceRecorder.calls().contains(call);
    }

    @Test
    public void initReachesGameAndAccountRefreshUpdatesAccount() {
        assertEquals("{result=0, msg={\"appId\":\"1001\"}}", received("onInit"));
        act("guestQuickLogin");
        act("showUserCenter");
        String refresh = received("onRefreshAccountInfo");
        assertEquals("guest", value(refresh, "usertype"));
        act("getAccountInfo");
        // getAccountInfo must report the token that the refresh reported.
        assertEquals(value(refresh, "token"), value(received("onGetAccountInfo"), "token"));
    }

    @Test
    public void loginFacebookBindAndLogout() {
        act("login");
        String login = received("onLogin");
        assertEquals("0", value(login, "result"));
        assertTrue(login, value(login, "userid").endsWith("$fennolor"));
        act("showUserCenter");
        String userId = value(received("onRefreshAccountInfo"), "userid");
        String token = value(received("onRefreshAccountInfo"), "token");
        act("loginWithFacebook");
        String facebook = received("onLoginWithFacebook");
        assertNotNull(facebook, value(facebook, "name"));
        // The bind joins the account's id and token with the Facebook ids just returned, and
        // afterwards the refresh shows usertype facebook.
        act("bindWithFacebookInfo", "userId", userId, "token", token,
                "thirdUserId", value(facebook, "thirdUserId"), "thirdToken", value(facebook, "thirdToken"));
        assertEquals(userId, value(received("onBindWithFacebookInfo"), "userId"));
        assertEquals("facebook", value(received("onRefreshAccountInfo"), "usertype"));
        act("loginWithSDKToken", "userId", userId, "token", token);
        // Logging in again with the same token is answered with this message.
        assertEquals("token is not valid", value(received("onLoginWithSDKToken"), "msg"));
        act("logout");
        assertEquals("{result=0}", received("onLogout"));
    }

    @Test
    public void infoAndSubmitUserInfo() {
        // getChannelId both returns the id and sends it to the game as an answer.
        assertEquals("21", act("getChannelId"));
        assertEquals("{channelId=21}", received("onGetChannelId"));
        assertEquals("google", act("getChannelType"));
        assertEquals("1001", act("getAppId"));
        assertEquals("0", act("isInit"));
        act("submitUserInfo", "type", "LOGIN", "roleId", "r9");
        assertTrue(sent("FennoLorSDK.submitExtendInfo({RoleId=r9})"));
        assertEquals("{type=LOGIN}", received("onSubmitUserInfo"));
    }

    @Test
    public void shareComputesTypeAndFields() {
        act("share2Twitter", "description", "hi");
        assertTrue(sent("FennoLorSDK.shareGameAppWithType({description=hi}, twitter, 3005)"));
        int before = ServiceRecorder.calls().size();
        act("share2Facebook", "imageUrl", "a.png", "title", "t", "description", "d");
        // The unchanged count shows that share2Facebook makes no service call.
        assertEquals(before, ServiceRecorder.calls().size());
        act("SharePicture", "platform", "facebook", "picture_path", "a.png", "describe", "d", "linkUrl", "http://127.0.0.1/");
        // SharePicture maps picture_path to imageUrl, describe to description and linkUrl to
        // targetUrl, and adds the title wok.
        assertTrue(sent("FennoLorSDK.shareGameAppWithType({imageUrl=a.png, description=d, title=wok, targetUrl=http://127.0.0.1/}, facebook, 3002)"));
    }

    @Test
    public void attributionAndAnalytics() {
        act("sendAdjustEvent", "eventName", "abc", "eventType", "pay", "price", "", "currency", "", "orderId", "o7");
        // An empty price and currency yield revenue 0.0 in USD.
        assertTrue(sent("Adjust.trackEvent(abc revenue 0.0 USD order o7)"));
        act("sendAdjustEvent", "eventName", "abd", "eventType", "pay", "orderId", "o8");
        // Omitted keys differ from empty ones: the currency here is left empty.
        assertTrue(sent("Adjust.trackEvent(abd revenue 0.0  order o8)"));
        String adid = act("getAdjustId");
        assertEquals(adid, value(received("onGetAdjustId"), "adjustId"));
        // The same adjust id is also passed on to DaiZong.reSetAdjustId with 0.
        assertTrue(sent("DaiZong.reSetAdjustId(0, " + adid + ")"));
        act("sendAppsFlyerEvent", "eventName", "af_purchase", "eventValue", "[]");
        assertEquals("{state=0}", received("onSendAppsFlyerEvent"));
        act("getDeviceId");
        assertNotNull(value(received("onGetDeviceId"), "deviceId"));
    }

    @Test
    public void firebase() {
        act("firebaseSubscribeToTopic", "topic", "bad topic");
        // A topic that has a space in it is answered with isSuccess false.
        assertEquals("{result={\"topic\":\"bad topic\",\"isSuccess\":false}}", received("onFirebaseSubscribeToTopic"));
        assertEquals("1", act("checkPrediction", "checkPredictionName", "churn"));
        // Given a sendEventName, checkPrediction returns "0" instead of "1" and logs that event.
        assertEquals("0", act("checkPrediction", "checkPredictionName", "churn", "sendEventName", "churn_offer"));
        assertTrue(sent("FirebaseAnalytics.logEvent(churn_offer, {})"));
        assertEquals("false", act("setCustomCrashLog"));
    }

    @Test
    public void ironSourceAds() {
        // With no adsType, the show call before ironSourceInit returns null.
        assertNull(act("ironSourceAdsShow"));
        act("ironSourceAddImpressionDataListener");
        act("ironSourceInit");
        // The impression listener was added before init, so this show yields both the closed event
        // and the impression data.
        act("ironSourceAdsShow", "adsType", "ironSourceRewardedVideo", "adsId", "p1");
        assertEquals("{event=onAdClosed, placement=p1}", received("onIronSourceRewardedVideo"));
        assertEquals("{adUnit=RewardedVideo, placement=p1}", received("onIronSourceAddImpressionDataListener"));
        assertEquals("true", act("ironSourceCustomAction", "methodName", "isRewardedVideoAvailable"));
    }

    @Test
    public void notificationsAndCafe() {
        act("checkAndShowNotification", "notificationType", "addNotification", "notificationId", "7", "title", "Soup", "content", "ready");
        assertEquals("{notificationId=7, notificationType=addNotification}", received("ZLLocalNotification"));
        act("deleteNotificationOrAlarmByNotificationId", "notificationId", "7");
        assertEquals("{notificationId=7, notificationType=deleteNotification}", received("ZLLocalNotification"));
        act("areNotificationsEnabled");
        assertEquals("{isAllowed=true}", received("ZLLocalNotificationSet"));
        act("startCafeHome");
        assertTrue(sent("CafeManager.startHome()"));
    }

    @Test
    public void unknownActionLifecycleAndResultsReachAdapter() {
        assertNull(act("noSuchAction"));
        // A new intent that carries zl_notification_id, the same path a notification tap takes,
        // makes the adapter report a clickNotification for that id.
        controller.newIntent(new Intent().putExtra("zl_notification_id", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{notificationId=3, notificationType=clickNotification}", received("ZLLocalNotification"));
        act("openNotificationsPermission");
        Intent settings = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        int before = NativeRecorder.calls().size();
        shadowOf(controller.get()).receiveResult(settings, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The check reads the first call recorded after the result, so the permission answer must
        // come before any other.
        assertEquals("CInterface.onAction(ZLLocalNotificationSet, {isAllowed=true})", NativeRecorder.calls().get(before));
        controller.get().onRequestPermissionsResult(5, new String[] {"android.permission.CAMERA"}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The permission result reaches FennoLorSDK with its arrays printed in bracket form.
        assertTrue(sent("FennoLorSDK.handleRequestPermissionsResult(5, [android.permission.CAMERA], [0])"));
    }
}
