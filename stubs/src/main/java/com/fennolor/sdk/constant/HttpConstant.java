// Stand-in for the maker's FennoLorSDK (see com.fennolor.sdk.plugin.FennoLorSDK):
// the app id, key and server addresses that its standalone build's initSDKsa uses.
package com.fennolor.sdk.constant;

import java.util.ArrayList;
import java.util.Hashtable;

public class HttpConstant {
    public static Hashtable<String, String> cpInfo;
    public static ArrayList<String> urls;
    public static ArrayList<String> hosts;

    public static void init(Hashtable<String, String> cpInfo, ArrayList<String> urls, ArrayList<String> hosts) {
        HttpConstant.cpInfo = cpInfo;
        HttpConstant.urls = urls;
        HttpConstant.hosts = hosts;
    }
}
