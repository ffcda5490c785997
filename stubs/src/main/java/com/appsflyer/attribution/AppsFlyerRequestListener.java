// Stand-in for the AppsFlyer SDK (see com.appsflyer.AppsFlyerLib): the answer of logEvent.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
