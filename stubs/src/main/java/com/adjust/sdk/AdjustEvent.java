// Stand-in for the Adjust SDK (see Adjust): an event to track, with its revenue, order id and
// callback and partner parameters.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private String orderId;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private final Map<String, String> partnerParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * This stub stores any key and value, empty or null included, unlike the Adjust SDK, which
     * checks them and skips an invalid pair.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    @Override
    public String toString() {
        return eventToken + (revenue != null ? " revenue " + revenue + " " + currency : "") + (orderId != null ? " order " + orderId : "")
                + (callbackParameters.isEmpty() ? "" : " callback " + callbackParameters)
                + (partnerParameters.isEmpty() ? "" : " partner " + partnerParameters);
    }
}
