/*
 * Lets a failed billing call give a category from ResponseType along with a readable description.
 */
package com.solsalor.sdk.billing;

/**
 * Why a billing call failed
 */
public interface BillingError {

    enum ResponseType {
        USER_CANCELED,
        SERVICE_UNAVAILABLE,
        BILLING_UNAVAILABLE,
        ITEM_UNAVAILABLE,
        DEVELOPER_ERROR,
        ERROR,
        ITEM_ALREADY_OWNED,
        ITEM_NOT_OWNED
    }

    ResponseType getResponseType();

    String getDescription();
}
