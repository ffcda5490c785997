// Stand-in for the maker's third-party share and login SDK (com.fennolor.sharesdk): the answer of
// ZLThirdParty.customAction.
package com.fennolor.sharesdk;

import java.util.HashMap;

public interface ZLThirdSDKCustomActionCallback {
    void onCustomActionCallback(HashMap<String, String> params);
}
