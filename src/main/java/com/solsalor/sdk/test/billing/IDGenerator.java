package com.solsalor.sdk.test.billing;

import java.util.UUID;

/**
 * New order ids and purchase tokens for simulated purchases
 */
class IDGenerator {

    static String newOrderID() {
        return "TEST." + UUID.randomUUID().toString().substring(0, 18).toUpperCase();
    }

    static String newTokenID() {
        return UUID.randomUUID().toString();
    }
}
