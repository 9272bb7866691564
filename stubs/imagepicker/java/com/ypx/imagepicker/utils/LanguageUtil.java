/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker.utils;

import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtil {

    /**
     * The locale of a game language code such as "en", "zh-CN" or "pt_BR"; the system's when empty
     */
    public static Locale switch2SystemLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        }
        return Locale.forLanguageTag(language.replace('_', '-'));
    }
}
