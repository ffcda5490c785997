// Stand-in for the maker's FennoLorSDK (see com.fennolor.sdk.plugin.FennoLorSDK):
// the names of the platforms it shares to and logs in with.
package com.fennolor.sdk.plugin;

public class ThirdSDKUtils {
    public static final String PLATFORM_FB = "facebook";
    public static final String PLATFORM_TWITTER = "twitter";
}
