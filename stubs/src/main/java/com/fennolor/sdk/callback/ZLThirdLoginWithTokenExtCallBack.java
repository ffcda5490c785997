// Stand-in for the maker's FennoLorSDK (see com.fennolor.sdk.plugin.FennoLorSDK):
// the answer of one of its account calls.
package com.fennolor.sdk.callback;

import java.util.HashMap;

public interface ZLThirdLoginWithTokenExtCallBack {
    void onSuccess(HashMap<String, String> result);

    void onFail(HashMap<String, String> result);
}
