/*
 * Resolves configuration strings per installed package from a static two-level map: the outer key
 * is a setting name and the inner key is an application package name or "default". The map is
 * filled once when the class is loaded. getConfigStringValue is its only reader, and it falls back
 * to the setting's "default" entry when the running package has no entry of its own.
 */
package com.seldenia;

import android.content.Context;

import java.util.HashMap;

public class ZLChannelRelatedConfig {
    /**
     * Each public constant equals one outer key of AndroidConfig, so callers can pass these to
     * getConfigStringValue instead of repeating the literals.
     */
    public static final String BiLogUrl = "BiLogUrl";
    public static final String BiLogUrlBak = "BiLogUrlBak";
    public static final String BuglyAppId = "BuglyAppId";
    /**
     * Built with double-brace initialization: each anonymous HashMap subclass fills itself in its
     * instance initializer. Every inner map shown has a "default" entry.
     */
    private static HashMap<String, HashMap<String, String>> AndroidConfig = new HashMap<String, HashMap<String, String>>() {
        {
            put("BuglyAppId", new HashMap<String, String>() {
                {
                    put("default", "BUGLY_APP_ID_DEFAULT");
                    put("hk.com.szn.lyb", "BUGLY_APP_ID_CHANNEL");
                    put("tw.com.szn.lyb", "BUGLY_APP_ID_CHANNEL");
                }
            });
            put("BiLogUrl", new HashMap<String, String>() {
                {
                    put("default", "http://bilog.example/clientBiLog");
                    put("tw.com.szn.kok", "http://bilog.example/clientBiLog");
                    put("hk.com.szn.kok", "http://bilog.example/clientBiLog");
                }
            });
            put("BiLogUrlBak", new HashMap<String, String>() {
                {
                    put("default", "http://203.0.113.10/clientBiLog");
                    put("tw.com.szn.kok", "http://203.0.113.10/clientBiLog");
                    put("hk.com.szn.kok", "http://203.0.113.10/clientBiLog");
                }
            });
        }
    };

    /**
     * Returns null only when context is null or the key is not an outer key. For a known key the
     * fallback always finds a value. For example, BiLogUrl from package hk.com.szn.kok returns
     * that package's own entry, and from any unlisted package it returns the "default" entry.
     */
    public static String getConfigStringValue(Context context, String key) {
        HashMap<String, String> configMap;
        if (context == null || !AndroidConfig.containsKey(key)) {
            return null;
        }
        configMap = AndroidConfig.get(key);
        // fall back to the "default" entry when the package has no own value
        Object keyobj = context.getPackageName();
        if (!configMap.containsKey(keyobj)) {
            keyobj = "default";
        }
        return configMap.get(keyobj);
    }
}
