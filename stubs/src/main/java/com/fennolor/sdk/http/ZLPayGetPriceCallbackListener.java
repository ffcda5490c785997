// Stand-in for the maker's FennoLorSDK (see com.fennolor.sdk.plugin.FennoLorSDK):
// its listener of store prices.
package com.fennolor.sdk.http;

import java.util.Map;

public interface ZLPayGetPriceCallbackListener {
    void onGetPriceCallBack(Map<String, String> prices);
}
