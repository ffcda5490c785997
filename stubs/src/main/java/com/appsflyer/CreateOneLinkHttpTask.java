// Stand-in for the AppsFlyer SDK (see com.appsflyer.AppsFlyerLib): the answer of an invite link.
package com.appsflyer;

public class CreateOneLinkHttpTask {
    public interface ResponseListener {
        void onResponse(String inviteUrl);

        void onResponseError(String errorMsg);
    }
}
