package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel's plug-in for custom actions that FennolorAboardSDK does not handle itself. This
 * channel has no plug-in actions, so every action is left to SDKBase.
 */
public class UnisdkInterfacePlugin {
    /** The action's answer, or null when the plug-in does not handle it. */
    public static String onCustomAction(SDKBase sdk, Map<String, Param> initConfig, Map<String, Param> loginConfig,
            Map<String, Param> payConfig, String functionName, HashMap<String, String> params,
            SDKInterface.CustomActionCallBack customActionCallback) {
        return null;
    }
}
