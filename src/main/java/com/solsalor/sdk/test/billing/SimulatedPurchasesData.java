package com.solsalor.sdk.test.billing;

import android.content.Context;

import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;

import java.util.Map;

/**
 * The simulated purchases, one per item, kept in the app's private storage
 */
class SimulatedPurchasesData extends AbsData<Purchase> {
    private static final String FILE_NAME = "flexion_test_purchases";

    SimulatedPurchasesData(Context context) {
        super(context, FILE_NAME, "simulated purchases");
    }

    @Override
    ItemType getItemType(Purchase purchase) {
        return purchase.getItemType();
    }

    @Override
    String getItemId(Purchase purchase) {
        return purchase.getItemId();
    }

    /**
     * Removes the purchase holding the token: true when there was one
     */
    synchronized boolean removeByToken(String token) {
        if (data == null) {
            return false;
        }
        for (Map<String, Purchase> purchases : data.values()) {
            if (purchases.values().removeIf(purchase -> purchase.getToken().equals(token))) {
                persist();
                return true;
            }
        }
        return false;
    }
}
