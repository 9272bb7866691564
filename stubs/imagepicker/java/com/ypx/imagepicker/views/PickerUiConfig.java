/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker.views;

import android.content.Context;

import com.ypx.imagepicker.views.base.PreviewControllerView;

public class PickerUiConfig {
    private PreviewControllerProvider previewControllerProvider;

    public interface PreviewControllerProvider {
        PreviewControllerView getPreviewControllerView(Context context);
    }

    public void setPreviewControllerProvider(PreviewControllerProvider provider) {
        this.previewControllerProvider = provider;
    }

    public PreviewControllerView getPreviewControllerView(Context context) {
        return previewControllerProvider == null ? null : previewControllerProvider.getPreviewControllerView(context);
    }
}
