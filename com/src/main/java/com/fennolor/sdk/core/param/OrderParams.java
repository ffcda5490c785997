package com.fennolor.sdk.core.param;

import java.util.HashMap;

/**
 * An order the game hands to the channel's pay, read from the game's pay params. price and
 * serverId are whole numbers, parsed when read.
 */
public class OrderParams {
    private final HashMap<String, String> params;

    public OrderParams(HashMap<String, String> params) {
        this.params = params;
    }

    public String getProductId() {
        return params.get("productId");
    }

    public String getBillId() {
        return params.get("billId");
    }

    public String getOrderId() {
        return params.get("orderId");
    }

    public String getOrderNum() {
        return params.get("orderNum");
    }

    public String getOldProductId() {
        return params.get("oldProductId");
    }

    public String getOldPurchaseToken() {
        return params.get("oldPurchaseToken");
    }

    public String getExt() {
        return params.get("ext");
    }

    public String getRoleId() {
        return params.get("roleId");
    }

    public int getPrice() {
        return Integer.parseInt(params.get("price"));
    }

    public int getServerId() {
        return Integer.parseInt(params.get("serverId"));
    }
}
