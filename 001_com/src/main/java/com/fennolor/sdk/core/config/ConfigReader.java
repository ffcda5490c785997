package com.fennolor.sdk.core.config;

import android.content.Context;

import com.fennolor.sdk.core.util.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the asset UniSDK.config, a JSON object. Its "sdk" entry names the channel SDK class
 * that CInterface loads.
 */
public class ConfigReader {
    public static final String CONFIG_FILE = "UniSDK.config";
    private static final String TAG = "ConfigReader";
    protected JSONObject config;

    public ConfigReader(Context context) {
        config = new JSONObject();
        try (InputStream is = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int len;
            while ((len = is.read(buff)) > 0) {
                bos.write(buff, 0, len);
            }
            config = new JSONObject(bos.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.e(TAG, "failed to read " + CONFIG_FILE + ": " + e);
        }
    }

    /** The class name of the channel SDK, or null when the config names none. */
    public String getSDKClassName() {
        return config.optString("sdk", null);
    }
}
