/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker;

import com.ypx.imagepicker.presenter.IPickerPresenter;

public class ImagePicker {

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }
}
