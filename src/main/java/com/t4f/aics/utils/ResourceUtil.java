/*
 * Looks up resource ids by name and type in the app's own package and, for some types, resolves
 * them to values. Every method goes through getResourceId, so code can refer to resources by
 * string instead of through compiled R fields.
 */
package com.t4f.aics.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtil {
    public static int getLayout(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getAnim(Context context, String name) {
        return getResourceId(context, name, "anim");
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static Drawable getDrawable(Context context, String name) {
        int rid = getResourceId(context, name, "drawable");
        Resources res = context.getResources();
        // An unknown name yields id 0, and getDrawable then throws Resources.NotFoundException.
        return res.getDrawable(rid);
    }

    public static Drawable getMipmap(Context context, String name) {
        int rid = getResourceId(context, name, "mipmap");
        Resources res = context.getResources();
        return res.getDrawable(rid);
    }

    public static String getString(Context context, String name) {
        int rid = getResourceId(context, name, "string");
        return context.getString(rid);
    }

    public static String getString(Context context, String name, Object... formatArgs) {
        int rid = getResourceId(context, name, "string");
        return context.getString(rid, formatArgs);
    }

    public static int getStyle(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    /**
     * Returns the color resource id, not a resolved color value.
     */
    public static int getColor(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    public static ColorStateList getColorStateList(Context context, String name) {
        int rid = getResourceId(context, name, "color");
        return context.getResources().getColorStateList(rid);
    }

    public static int getResourceId(Context context, String name, String type) {
        // Returns 0 when no resource with that name and type exists. The lookup uses the context's
        // package name, so the resources must be present in the built app package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
