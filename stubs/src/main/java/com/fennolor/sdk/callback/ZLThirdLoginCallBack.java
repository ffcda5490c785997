// Stand-in for the maker's FennoLorSDK (see com.fennolor.sdk.plugin.FennoLorSDK):
// the answer of a third-party login.
package com.fennolor.sdk.callback;

import java.util.HashMap;

public interface ZLThirdLoginCallBack {
    void onSuccess(HashMap<String, String> result);

    void onFail(String platform, String msg);
}
