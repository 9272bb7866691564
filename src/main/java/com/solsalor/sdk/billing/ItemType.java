/*
 * Tells one-time in-app products apart from subscriptions.
 */
package com.solsalor.sdk.billing;

public enum ItemType {
    IN_APP,
    SUBSCRIPTION
}
