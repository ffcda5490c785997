// Stand-in for the AppsFlyer SDK (see com.appsflyer.AppsFlyerLib): builds an invite OneLink from
// the OneLink id set on AppsFlyerLib, on the brand domain (app.onelink.me without one), with the
// channel, campaign, referrer and extra parameters as query parameters. It answers after the call
// returns, on the main thread; without a OneLink id it answers an error.
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkGenerator {
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private String brandDomain = "app.onelink.me";

    LinkGenerator() {
        parameters.put("pid", "af_app_invites");
    }

    public void setChannel(String channel) {
        parameters.put("af_channel", channel);
    }

    public void setCampaign(String campaign) {
        parameters.put("c", campaign);
    }

    public void setReferrerName(String name) {
        parameters.put("af_referrer_name", name);
    }

    public void setReferrerImageURL(String url) {
        parameters.put("af_referrer_image_url", url);
    }

    public void setReferrerCustomerId(String id) {
        parameters.put("af_referrer_customer_id", id);
    }

    public void setBrandDomain(String domain) {
        brandDomain = domain;
    }

    public void addParameters(Map<String, String> params) {
        parameters.putAll(params);
    }

    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String oneLinkId = AppsFlyerLib.getInstance().getAppInviteOneLink();
        if (oneLinkId == null) {
            main.post(() -> listener.onResponseError("no OneLink id set"));
            return;
        }
        Uri.Builder link = new Uri.Builder().scheme("https").authority(brandDomain).appendPath(oneLinkId);
        for (Map.Entry<String, String> e : parameters.entrySet()) {
            link.appendQueryParameter(e.getKey(), e.getValue());
        }
        String url = link.build().toString();
        main.post(() -> listener.onResponse(url));
    }
}
