package com.solsalor.sdk.test.billing;

/**
 * How long each simulated billing call takes to answer
 */
enum NetworkDelay {
    NONE(0),
    SHORT(500),
    LONG(3000);

    final long millis;

    NetworkDelay(long millis) {
        this.millis = millis;
    }
}
