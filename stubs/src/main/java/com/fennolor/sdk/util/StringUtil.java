// Stand-in for the maker's FennoLorSDK (see com.fennolor.sdk.plugin.FennoLorSDK):
// its string helper; formatString gives "" for null.
package com.fennolor.sdk.util;

public class StringUtil {
    public static String formatString(String s) {
        return s == null ? "" : s;
    }
}
