/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker.widget.cropimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the whole picture, scaled to fit
 */
public class CropImageView extends ImageView {
    private boolean bounceEnable;
    private boolean showImageRectLine;
    private boolean canShowTouchLine;
    private float maxScale = 4f;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setBounceEnable(boolean bounceEnable) {
        this.bounceEnable = bounceEnable;
    }

    public void enable() {
        setEnabled(true);
    }

    public void setShowImageRectLine(boolean showImageRectLine) {
        this.showImageRectLine = showImageRectLine;
    }

    public void setCanShowTouchLine(boolean canShowTouchLine) {
        this.canShowTouchLine = canShowTouchLine;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }
}
