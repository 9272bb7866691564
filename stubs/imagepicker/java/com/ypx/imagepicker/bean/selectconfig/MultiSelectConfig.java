/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker.bean.selectconfig;

public class MultiSelectConfig extends BaseSelectConfig {
    protected int selectMode = 1;

    /**
     * 0: one at a time, 1: several
     */
    public int getSelectMode() {
        return selectMode;
    }
}
