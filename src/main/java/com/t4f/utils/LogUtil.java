/*
 * Writes debug logs only after setEnable(true). The tag is a fixed prefix, extended by ':' and the
 * caller's tag when that tag is non-empty.
 */
package com.t4f.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    private static final String sTag = "tgs:android";
    private static boolean sEnable = false;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void d(String tag, String msg) {
        if (!sEnable) {
            return;
        }
        String targetTag = TextUtils.isEmpty(tag) ? sTag : sTag + ":" + tag;
        Log.d(targetTag, msg);
    }

}
