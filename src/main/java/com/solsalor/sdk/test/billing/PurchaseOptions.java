/*
 * A single enum instance holds two ordered maps from label to outcome. One is for a new purchase
 * and one is for a purchase already pending. Each outcome is either a PurchaseState or a
 * BillingError.ResponseType, and callers tell them apart by type.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.PurchaseState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The outcomes a tester can choose for a purchase: a purchase state, or the error the store answers
 */
enum PurchaseOptions {
    INSTANCE;

    /**
     * LinkedHashMap keeps insertion order, so callers get the labels in the order they are put
     * below.
     */
    private final Map<String, Object> options = new LinkedHashMap<>();
    private final Map<String, Object> pendingOptions = new LinkedHashMap<>();

    PurchaseOptions() {
        options.put("Purchase successfully", PurchaseState.PURCHASED);
        options.put("Purchase pending", PurchaseState.PENDING);
        options.put("Cancel purchase", BillingError.ResponseType.USER_CANCELED);
        options.put("Item already owned", BillingError.ResponseType.ITEM_ALREADY_OWNED);
        options.put("Item unavailable", BillingError.ResponseType.ITEM_UNAVAILABLE);
        options.put("Billing unavailable", BillingError.ResponseType.BILLING_UNAVAILABLE);
        pendingOptions.put("Complete the pending purchase", PurchaseState.PURCHASED);
        pendingOptions.put("Cancel the pending purchase", PurchaseState.CANCELLED);
    }

    Map<String, Object> getOptions() {
        return options;
    }

    Map<String, Object> getPendingOptions() {
        return pendingOptions;
    }

    /**
     * Checks the main options first, then the pending ones. For example, "Cancel the pending
     * purchase" gives CANCELLED, and an unknown label gives null.
     */
    Object outcomeOf(String optionLabel) {
        return options.containsKey(optionLabel) ? options.get(optionLabel) : pendingOptions.get(optionLabel);
    }
}
