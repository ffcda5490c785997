// Stand-in for the game's IronSource ads plug-in (see com.zalmemex.ads.ZLIronSourceAdsManager):
// the answer of an advanced setting.
package com.zalmemex.ads.listeners;

import java.util.Map;

public interface ZLIronSourceAdvanceSettingsListener {
    void onAdvanceSettingsListener(int functionCode, Map<String, String> result);
}
