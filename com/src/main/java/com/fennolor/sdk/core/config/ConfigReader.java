package com.fennolor.sdk.core.config;

import android.content.Context;

import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the asset UniSDK.config, a JSON object. Its "sdk" entry names the channel SDK class
 * that CInterface loads; its "init", "login" and "pay" objects hold the channel's settings.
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

    public Map<String, Param> getInitConfig() {
        return getParams("init");
    }

    public Map<String, Param> getLoginConfig() {
        return getParams("login");
    }

    public Map<String, Param> getPayConfig() {
        return getParams("pay");
    }

    /** The settings of one section as strings; a missing section gives an empty map. */
    private Map<String, Param> getParams(String section) {
        Map<String, Param> params = new HashMap<String, Param>();
        JSONObject object = config.optJSONObject(section);
        if (object != null) {
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, new Param(object.optString(key)));
            }
        }
        return params;
    }
}
