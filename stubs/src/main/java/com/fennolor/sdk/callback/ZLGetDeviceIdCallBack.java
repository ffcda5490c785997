// Stand-in for the maker's FennoLorSDK (see com.fennolor.sdk.plugin.FennoLorSDK):
// the answer of getDeviceId.
package com.fennolor.sdk.callback;

import java.util.HashMap;

public interface ZLGetDeviceIdCallBack {
    void onGetDeviceIdCallBack(HashMap<String, String> result);
}
