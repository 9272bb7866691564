/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.Set;

/**
 * The pick's settings. The platform's picker chooses the files, so the settings of the library's own
 * grid (columns, camera, original, single-pick modes) have nothing to act on and are taken as given.
 */
public class MultiPickerBuilder extends MultiSelectConfig {
    final IPickerPresenter presenter;
    final ArrayList<ImageItem> lastImageList = new ArrayList<>();
    boolean preview = true;

    MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public MultiPickerBuilder setLandscapeOrientation(boolean landscape) {
        this.landscape = landscape;
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public MultiPickerBuilder setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    /**
     * The items chosen before: they stay chosen, ahead of the new ones
     */
    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> lastImageList) {
        this.lastImageList.clear();
        if (lastImageList != null) {
            this.lastImageList.addAll(lastImageList);
        }
        return this;
    }

    public MultiPickerBuilder setLanguageInGame(String language) {
        return this;
    }

    public MultiPickerBuilder setColumnCount(int columnCount) {
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean defaultOriginal) {
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean previewVideo) {
        return this;
    }

    public MultiPickerBuilder showCamera(boolean showCamera) {
        return this;
    }

    public MultiPickerBuilder showCameraOnlyInAllMediaSet(boolean onlyInAllMediaSet) {
        return this;
    }

    public MultiPickerBuilder setVideoSinglePick(boolean videoSinglePick) {
        return this;
    }

    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean autoComplete) {
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean imageOrVideoType) {
        return this;
    }

    public MultiPickerBuilder setSingleCropCutNeedTop(boolean needTop) {
        return this;
    }

    /**
     * Opens the platform's picker; the listener hears the chosen items, or the cancel
     */
    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        ImagePickerActivity.request = this;
        ImagePickerActivity.listener = listener;
        activity.startActivity(new Intent(activity, ImagePickerActivity.class));
    }
}
