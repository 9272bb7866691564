/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class BaseSelectConfig implements Serializable {
    protected int maxCount = 9;
    protected boolean landscape;
    protected Set<MimeType> mimeTypes = new HashSet<>();

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public Set<MimeType> getMimeTypes() {
        return mimeTypes;
    }
}
