/*
 * Turns named string commands from a caller into calls on the LiveApiManager singleton and
 * UserInfoManager, and sends the init result back through the native onAction method. The static
 * activity set by init gates every command. action matches the name and hands the params map to
 * one action_ helper, which reads its keys, returns "" when any required key is missing, and
 * otherwise calls the manager. The expected order is init(Activity), then action("init") to create
 * the engine, then the other commands. Only getLiveState and getProperty can return a non-empty
 * string.
 */
package com.fennolor.util.live;

import android.app.Activity;

import java.util.HashMap;

/**
 * Static string-keyed entry point. Every action returns a string, and "" means no result or an
 * error.
 */
public class LiveInterface {
    /**
     * Shared by every action and passed to the manager as the engine's activity in action_init. It
     * stays set after finish, so a later action("init") can rebuild the engine.
     */
    private static Activity activity;

    /**
     * Must be called before action. Until then every action returns "".
     */
    public static void init(Activity act) {
        activity = act;
    }

    /**
     * Unknown names return "". A null name throws from equals.
     */
    public static String action(String name, HashMap<String, String> params) {
        // This prints on every call, including calls made before init.
        System.out.println("live action:" + name);
        if (activity == null) {
            System.out.println("LiveSDK error: has not initted in java");
            return "";
        }
        // Names are matched exactly and case-sensitively.
        if (name.equals("init")) {
            // Handlers that read keys call params.get directly, so a null map throws
            // NullPointerException there; finish, getLiveState, stopPlay and stopPublish never
            // read the map.
            return action_init(params);
        } else if (name.equals("setUserInfo")) {
            return action_setUserInfo(params);
        } else if (name.equals("startPlay")) {
            return action_startPlay(params);
        } else if (name.equals("stopPlay") || name.equals("stopPlay")) {
            return action_stopPlay(params);
        } else if (name.equals("startPublish")) {
            return action_startPublish(params);
        } else if (name.equals("stopPublish")) {
            return action_stopPublish(params);
        } else if (name.equals("setPrintLog")) {
            return action_setPrintLog(params);
        } else if (name.equals("setTestEnv")) {
            return action_setTestEnv(params);
        }else if (name.equals("finish")){
            return action_finish(params);
        }else if (name.equals("getLiveState")){
            return action_getLiveState(params);
        }else if (name.equals("setProperty")){
            return action_setProperty(params);
        }else if (name.equals("getProperty")){
            return action_getProperty(params);
        }
        return "";
    }


    /************************action******************************/

    private static String action_finish(HashMap<String, String> params){
        // After this, commands that need the engine only log until action("init") runs again.
        LiveApiManager.getInstance().finish();
        return "";
    }

    private static String action_getLiveState(HashMap<String, String> params){
        // The state is returned as a decimal string, "0" when no engine exists.
        int state = LiveApiManager.getInstance().getLiveState();
        return String.valueOf(state);
    }

    /**
     * A missing "property" key and a missing value both come back as "".
     */
    private static String action_getProperty(HashMap<String, String> params){
        String key = params.get("property");
        if (key == null){
            return "";
        }
        String value = LiveApiManager.getInstance().getProperty(key);
        if (value == null){
            value = "";
        }
        return value;
    }

    /**
     * All four keys are required. bLog and bTestEnv count as true only when exactly "true"; any
     * other text is false.
     */
    private static String action_init(HashMap<String, String> params) {
        String appId = params.get("appId");
        String signKey = params.get("signKey");
        String isTestEnv = params.get("bTestEnv");
        String isPrintLog = params.get("bLog");
        if (appId == null || signKey == null || isTestEnv == null || isPrintLog == null || activity == null) {
            System.out.println("LiveSDK error: action[init] params error");
            return "";
        }
        // init must come first, because setDebug only logs and returns while no engine exists.
        LiveApiManager.getInstance().init(activity, appId, signKey, new LiveInterfaceActionCallback());
        // Print logging is switched on after init, so anything the manager logs during init
        // depends on the earlier setting, which is off by default.
        if (isPrintLog.equals("true")) {
            LiveApiManager.getInstance().setPrintLog(true);
        } else {
            LiveApiManager.getInstance().setPrintLog(false);
        }

        if (isTestEnv.equals("true")) {
            LiveApiManager.getInstance().setDebug(true);
        } else {
            LiveApiManager.getInstance().setDebug(false);
        }

        // The map sent to the native side has two entries: "flag" and "msg".
        HashMap<String, String> callbackParams = new HashMap<>();
        callbackParams.put("flag", "0");
        callbackParams.put("msg", "init success");
        // onInit is sent with a fixed flag "0". Nothing in this method checks the result of the
        // engine's init.
        onAction("onInit", callbackParams);
        return "";
    }

    private static String action_setPrintLog(HashMap<String, String> params) {
        String isPrintLog = params.get("bLog");
        if (isPrintLog == null) {
            System.out.println("LiveSDK error: action[setDebug] params error");
            return "";
        }
        // Unlike the other commands, this needs no engine. It only flips the LiveLogUtil flag, so
        // it works even before action("init").
        if (isPrintLog.equals("true")) {
            LiveApiManager.getInstance().setPrintLog(true);
        } else {
            LiveApiManager.getInstance().setPrintLog(false);
        }


        return "";
    }

    private static String action_setProperty(HashMap<String, String> params){
        String key = params.get("property");
        String value = params.get("value");
        // Only null is rejected, so an empty "value" is still passed to the engine.
        if (key == null || value == null){
            return "";
        }
        LiveApiManager.getInstance().setProperty(key,value);
        return "";
    }

    private static String action_setTestEnv(HashMap<String, String> params) {
        String isTestEnv = params.get("bTestEnv");
        if (isTestEnv == null) {
            System.out.println("LiveSDK error: action[setTestEnv] params error");
            return "";
        }
        // Before action("init") there is no engine, so setDebug only logs an error. That error is
        // printed only if print logging is already on.
        if (isTestEnv.equals("true")) {
            LiveApiManager.getInstance().setDebug(true);
        } else {
            LiveApiManager.getInstance().setDebug(false);
        }
        return "";
    }

    /**
     * Every key must be present; otherwise nothing is registered.
     */
    private static String action_setUserInfo(HashMap<String, String> params) {
        String userName = params.get("userName");
        String userId = params.get("userId");
        String publishChannel = params.get("publishChannel");
        String publishTitle = params.get("publishTitle");
        String publishStreamId = params.get("publishStreamId");
        if (userName == null || userId == null || publishChannel == null || publishTitle == null || publishStreamId == null) {
            System.out.println("LiveSDK error: action[setUserInfo] params error");
            return "";
        }
        // Needs no engine, so user details can be registered before or after action("init"). Each
        // call overwrites all five earlier values.
        UserInfoManager.getInstance().RegisterUserInfo(userName, userId, publishChannel, publishTitle, publishStreamId);
        return "";
    }


    private static String action_startPlay(HashMap<String, String> params) {
        String channel = params.get("channel");
        String streamId = params.get("streamId");
        String posX = params.get("posX");
        String posY = params.get("posY");
        String width = params.get("width");
        String height = params.get("height");
        // Position and size are all required; there are no defaults.
        if (channel == null || streamId == null || posX == null || posY == null || width == null || height == null) {
            System.out.println("LiveSDK error: action[startPlay] params error");
            return "";
        }
        // The values are dp. Non-numeric text makes Integer.parseInt throw NumberFormatException
        // to the caller.
        LiveApiManager.getInstance().startPlay(channel, streamId,
                Integer.parseInt(posX), Integer.parseInt(posY), Integer.parseInt(width), Integer.parseInt(height));
        // "" comes back at once, before the view exists, because the manager posts the view work
        // to the UI thread. Success or failure shows up later as engine callbacks or a toast, not
        // in this return value.
        return "";
    }

    private static String action_startPublish(HashMap<String, String> params) {
        String posX = params.get("posX");
        String posY = params.get("posY");
        String width = params.get("width");
        String height = params.get("height");
        // Publishing takes no channel or stream keys here. Those details come from whatever
        // setUserInfo registered, if the engine reads them.
        if (posX == null || posY == null || width == null || height == null) {
            System.out.println("LiveSDK error: action[startPlay] params error");
            return "";
        }
        // As with startPlay, a parse failure propagates and no view is created.
        LiveApiManager.getInstance().startPublish(Integer.parseInt(posX), Integer.parseInt(posY),
                Integer.parseInt(width), Integer.parseInt(height));
        return "";
    }

    private static String action_stopPlay(HashMap<String, String> params) {
        // When an engine exists, this also posts hiding the floating view. With no engine it only
        // logs.
        LiveApiManager.getInstance().stopPlay();
        return "";
    }

    private static String action_stopPublish(HashMap<String, String> params) {
        // Same as stopPlay, but it stops the publish side of the engine.
        LiveApiManager.getInstance().stopPublish();
        return "";
    }

    /********************callback*********************/
    public native static void onAction(String methodName, HashMap<String, String> param);
}
