/*
 * Writes debug and error messages to the Android log under one shared tag, with a null message
 * logged as an empty string.
 */
package com.t4f.aics.diagnose.utils;

import android.util.Log;

public final class D {
    public static void D(String msg) {
        Log.d("[aics.Diagnose]", msg != null ? msg : "");
    }

    public static void E(String msg) {
        Log.e("[aics.Diagnose]", msg != null ? msg : "");
    }
}
