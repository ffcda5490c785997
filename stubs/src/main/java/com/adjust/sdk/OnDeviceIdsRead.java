// Stand-in for the Adjust SDK (see Adjust): the answer of getGoogleAdId.
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
