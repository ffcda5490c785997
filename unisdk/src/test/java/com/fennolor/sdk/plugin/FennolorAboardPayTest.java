/*
 * Runs one purchase sequence through the shared act helper and checks the flag in each onPay
 * answer. Two pays with FennoLorSDK.paid false, at prices 6.99 and 600, are both answered -1, and
 * only the pay made with paid set true is answered 0. The test then checks the owned purchases and
 * consumes order o1 twice, and the two consumes get different flags. Last come a price lookup and
 * the store-opening intent.
 */
package com.fennolor.sdk.plugin;

import static com.fennolor.unisdk.FennolorAboardSDKTest.act;
import static com.fennolor.unisdk.FennolorAboardSDKTest.received;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seldenia.ZLPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The adapter's pay and store jobs through CInterface.action. It sits in the billing stand-in's
 * package because only test code there may let the store take payment.
 */
@RunWith(RobolectricTestRunner.class)
public class FennolorAboardPayTest {
    @Test
    public void payAnswersUnpaidThenPaidPurchaseIsOwnedAndConsumed() {
        // The activity is kept so that shadowOf can read the intent that openGooglePlayStore
        // starts at the end.
        ZLPlayerActivity activity = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        pay("6.99");
        assertEquals("-1", flag(received("onPay")));
        pay("600");
        assertEquals("-1", flag(received("onPay")));
        try {
            // paid is static, so the finally resets it even if pay throws, and no later test
            // starts with payment allowed.
            FennoLorSDK.paid = true;
            pay("600");
        } finally {
            FennoLorSDK.paid = false;
        }
        assertEquals("0", flag(received("onPay")));
        act("checkOwnPurchases");
        assertEquals("-20", flag(received("onPay")));
        act("consumePurchase", "purchaseOrderId", "o1");
        assertEquals("-10", flag(received("onPay")));
        act("consumePurchase", "purchaseOrderId", "o1");
        assertEquals("-11", flag(received("onPay")));
        // Both product ids go in as keys with empty values, yet the answer lists only gem.
        act("getProductPrice", "gem", "", "vip", "");
        assertEquals("{gem=600}", received("onGetProductPrice"));
        act("openGooglePlayStore");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.zalmemex.eu.wok", store.getDataString());
    }

    private static void pay(String price) {
        act("pay", "productId", "gem", "orderNum", "o1", "price", price, "serverId", "3", "roleId", "r9",
                "ext", "{\"NotifyUrl\":\"http://127.0.0.1/notify\"}");
    }

    /**
     * The greedy ".*" makes the regex capture the last "flag=" number and replaces the whole
     * string with it, so "{flag=-1, msg=x}" gives "-1". When there is no match, the text comes
     * back unchanged.
     */
    private static String flag(String onPay) {
        return onPay.replaceAll(".*flag=(-?\\d+).*", "$1");
    }
}
