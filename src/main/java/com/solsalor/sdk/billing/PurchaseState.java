/*
 * The states a purchase can be in, including pending ones.
 */
package com.solsalor.sdk.billing;

public enum PurchaseState {
    PURCHASED,
    CANCELLED,
    REFUNDED,
    PENDING
}
