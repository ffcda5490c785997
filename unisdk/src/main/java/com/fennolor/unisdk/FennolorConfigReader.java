package com.fennolor.unisdk;

import android.content.Context;

import com.fennolor.sdk.core.config.ConfigReader;

import org.json.JSONObject;

/**
 * The channel's reader of UniSDK.config. Reading also sets the channel's name, debug mode and
 * orientation from the config's "channel" object ("name", "debug", "orientation").
 */
public class FennolorConfigReader extends ConfigReader {
    public static String CHANNEL_NAME;
    public static boolean CHANNEL_DEBUG_MODE;
    public static String CHANNEL_ORIENTATION;

    public FennolorConfigReader(Context context) {
        super(context);
        JSONObject channel = config.optJSONObject("channel");
        CHANNEL_NAME = channel.optString("name");
        CHANNEL_DEBUG_MODE = channel.optBoolean("debug");
        CHANNEL_ORIENTATION = channel.optString("orientation");
    }
}
