// Stand-in for the game's IronSource ads plug-in (see com.zalmemex.ads.ZLIronSourceAdsManager):
// the listener of ad events, by ad type.
package com.zalmemex.ads.listeners;

import java.util.Map;

public interface ZLIronSourceAdsListener {
    void onAdsListener(String functionCode, Map<String, String> result);
}
