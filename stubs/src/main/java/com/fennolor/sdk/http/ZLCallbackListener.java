// Stand-in for the maker's FennoLorSDK (see com.fennolor.sdk.plugin.FennoLorSDK):
// its listener of init, login and account events.
package com.fennolor.sdk.http;

public interface ZLCallbackListener {
    void onResponse(int code, String msg);
}
