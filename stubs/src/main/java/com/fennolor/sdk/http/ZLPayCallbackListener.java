// Stand-in for the maker's FennoLorSDK (see com.fennolor.sdk.plugin.FennoLorSDK):
// its listener of pay and purchase results.
package com.fennolor.sdk.http;

public interface ZLPayCallbackListener {
    void onResponse(int code, String billid, String orderid);
}
