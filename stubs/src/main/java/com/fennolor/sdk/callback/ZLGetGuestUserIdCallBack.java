// Stand-in for the maker's FennoLorSDK (see com.fennolor.sdk.plugin.FennoLorSDK):
// the answer of the guest user id request.
package com.fennolor.sdk.callback;

import java.util.HashMap;

public interface ZLGetGuestUserIdCallBack {
    void onGetUserIdCallBack(HashMap<String, String> result);
}
