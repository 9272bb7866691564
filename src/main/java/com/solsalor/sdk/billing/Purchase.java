package com.solsalor.sdk.billing;

import java.util.Date;

/**
 * A purchase of an item, with the JSON and signature the store gives it
 */
public interface Purchase {
    ItemType getItemType();

    String getOrderId();

    String getItemId();

    Date getPurchaseTime();

    PurchaseState getState();

    String getDeveloperPayload();

    String getToken();

    String toJson();

    String getSignature();
}
