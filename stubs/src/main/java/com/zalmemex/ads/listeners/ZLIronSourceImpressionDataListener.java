// Stand-in for the game's IronSource ads plug-in (see com.zalmemex.ads.ZLIronSourceAdsManager):
// the listener of ad impressions.
package com.zalmemex.ads.listeners;

import java.util.Map;

public interface ZLIronSourceImpressionDataListener {
    void onImpressionDataListener(Map<String, String> map);
}
