package com.fennolor.sdk.CInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;

/**
 * The UniSDK framework's bridge between the game and the channel SDK. init loads the SDK class
 * that UniSDK.config names; the game calls it through action, the activity's lifecycle reaches it
 * through the statics below, and every result goes back to the game through the native onAction.
 */
public class CInterface {
    private static final String TAG = "CInterface";
    public static CInterface currentCInterface;
    private static SDKBase sdk;
    private final Activity activity;

    /** Hands each result and custom action answer of the SDK to the game. */
    private static final class CallBack implements SDKInterface.CompleteCallBack, SDKInterface.CustomActionCallBack {
        @Override
        public void onComplete(String name, HashMap<String, String> result) {
            currentCInterface.onAction(name, result);
        }

        @Override
        public void onAction(String name, HashMap<String, String> params) {
            currentCInterface.onAction(name, params);
        }
    }

    private static final CallBack callBack = new CallBack();

    public CInterface(Activity activity) {
        this.activity = activity;
        currentCInterface = this;
    }

    public static void SetDebug(boolean debug) {
        LogUtil.setLOG(debug);
    }

    /**
     * Loads and initialises the channel SDK that UniSDK.config names. A missing or unloadable
     * class is logged and leaves the SDK off.
     */
    public static void init(int type, String param) {
        Activity activity = currentCInterface.activity;
        String className = new ConfigReader(activity).getSDKClassName();
        try {
            sdk = (SDKBase) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot load the channel SDK " + className + ": " + e);
            return;
        }
        sdk.init(activity, callBack);
    }

    /**
     * The game's way in: login, logout, pay (an order from params) and submitUserInfo (params
     * "type" LOGIN or ROLE_LEVEL_CHANGE, "roleId", "lv") go to the SDK; every other name is the
     * SDK's custom action, whose answer is returned.
     */
    public static String action(String name, HashMap<String, String> params) {
        if (name.equals("login")) {
            sdk.doLogin();
        } else if (name.equals("logout")) {
            sdk.doLogout();
        } else if (name.equals("pay")) {
            sdk.doPay(new OrderParams(params), callBack);
        } else if (name.equals("submitUserInfo")) {
            UserInfo userInfo = new UserInfo();
            userInfo.setRoleId(params.get("roleId"));
            userInfo.setLv(params.get("lv"));
            sdk.submitUserInfo(SDKInterface.UserInfoType.valueOf(params.get("type")), userInfo, callBack);
        } else {
            return sdk.customAction(name, params, callBack);
        }
        return "";
    }

    public static void onCreate(Bundle savedInstanceState) {
        if (sdk != null) {
            sdk.onCreate(savedInstanceState, callBack);
        }
    }

    public static void onStart() {
        if (sdk != null) {
            sdk.onStart(callBack);
        }
    }

    public static void onRestart() {
        if (sdk != null) {
            sdk.onRestart(callBack);
        }
    }

    public static void onResume() {
        if (sdk != null) {
            sdk.onResume(callBack);
        }
    }

    public static void onPause() {
        if (sdk != null) {
            sdk.onPause(callBack);
        }
    }

    public static void onStop() {
        if (sdk != null) {
            sdk.onStop(callBack);
        }
    }

    public static void onDestroy() {
        if (sdk != null) {
            sdk.onDestroy(callBack);
        }
    }

    public static void onNewIntent(Intent intent) {
        if (sdk != null) {
            sdk.onNewIntent(intent, callBack);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdk != null) {
            sdk.onActivityResult(requestCode, resultCode, data, callBack);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sdk != null) {
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults, callBack);
        }
    }

    /** True when the SDK has handled the key. */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return sdk != null && sdk.onKeyDown(keyCode, event, callBack);
    }

    /** Hands a result or event to the game. */
    public native void onAction(String name, HashMap<String, String> params);
}
