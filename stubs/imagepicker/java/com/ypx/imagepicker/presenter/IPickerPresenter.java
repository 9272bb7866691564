/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker.presenter;

import android.content.Context;

import com.ypx.imagepicker.views.PickerUiConfig;

public interface IPickerPresenter {
    /**
     * The look of the picker's screens, with the preview controller shown before the pick completes
     */
    PickerUiConfig getUiConfig(Context context);

    /**
     * Tells the user that no more than maxCount items can be chosen
     */
    void overMaxCountTip(Context context, int maxCount);
}
