/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class CommonUtil {

    /**
     * Lets the window lay out under the display cutout in landscape
     */
    public static void setNoLimitScreen(Activity activity, boolean isLandscape) {
        if (isLandscape) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * Keeps the view's content clear of the display cutout in landscape
     */
    public static void setSafeArea(View view, boolean isLandscape) {
        setSafeAreaWithNavigationBar(view, isLandscape, false);
    }

    /**
     * Keeps the view's content clear of the display cutout, and of the navigation bar when it shows
     */
    public static void setSafeAreaWithNavigationBar(View view, boolean isLandscape, boolean navigationBarShown) {
        if (view == null || !isLandscape) {
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            int left = insets.getDisplayCutout() == null ? 0 : insets.getDisplayCutout().getSafeInsetLeft();
            int right = insets.getDisplayCutout() == null ? 0 : insets.getDisplayCutout().getSafeInsetRight();
            if (navigationBarShown) {
                left = Math.max(left, insets.getSystemWindowInsetLeft());
                right = Math.max(right, insets.getSystemWindowInsetRight());
            }
            v.setPadding(left, v.getPaddingTop(), right, v.getPaddingBottom());
            return insets;
        });
        view.requestApplyInsets();
    }

    /**
     * Whether ExoPlayer is on the class path, so that videos play through it
     */
    public static boolean hasContainExoPlayerClass() {
        try {
            Class.forName("com.google.android.exoplayer2.ExoPlayer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
