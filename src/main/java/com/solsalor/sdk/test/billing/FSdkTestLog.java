/*
 * Thin wrappers that send test-billing messages to the Android log at error, warn, info and debug
 * level, all under one shared tag.
 */
package com.solsalor.sdk.test.billing;

import android.util.Log;

class FSdkTestLog {
    private static final String TAG = "FlexionSdkTest";

    static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }
}
