/*
 * Writes debug-level Log lines, tagged "T4F" unless a tag is given. A null message is logged as
 * "null".
 */
package com.t4f.debug;

import android.util.Log;

public class Debug {
    private static final String TAG = "T4F";

    public static void D(String msg) {
        D(TAG, msg);
    }

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
