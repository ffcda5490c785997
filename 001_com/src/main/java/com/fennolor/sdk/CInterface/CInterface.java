package com.fennolor.sdk.CInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;

/**
 * The UniSDK framework's bridge between the game and the channel SDK. init loads the SDK class
 * that UniSDK.config names; the activity's lifecycle reaches it through the statics below, and
 * every result goes back to the game through the native onAction.
 */
public class CInterface {
    private static final String TAG = "CInterface";
    public static CInterface currentCInterface;
    private static SDKBase sdk;
    private final Activity activity;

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
        sdk.init(activity);
    }

    public static SDKBase getSDK() {
        return sdk;
    }

    public static void onCreate(Bundle savedInstanceState) {
        if (sdk != null) {
            sdk.onCreate(savedInstanceState);
        }
    }

    public static void onStart() {
        if (sdk != null) {
            sdk.onStart();
        }
    }

    public static void onRestart() {
        if (sdk != null) {
            sdk.onRestart();
        }
    }

    public static void onResume() {
        if (sdk != null) {
            sdk.onResume();
        }
    }

    public static void onPause() {
        if (sdk != null) {
            sdk.onPause();
        }
    }

    public static void onStop() {
        if (sdk != null) {
            sdk.onStop();
        }
    }

    public static void onDestroy() {
        if (sdk != null) {
            sdk.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Hands a result or event to the game. */
    public native void onAction(String name, HashMap<String, String> params);
}
