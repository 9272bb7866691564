/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class PCornerUtils {

    public static Drawable cornerDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable cornerDrawableAndStroke(int color, float radius, float strokeWidth, int strokeColor) {
        GradientDrawable drawable = (GradientDrawable) cornerDrawable(color, radius);
        drawable.setStroke((int) strokeWidth, strokeColor);
        return drawable;
    }
}
