/*
 * Full-screen preview of one image. initView finds the progress bar and the image view by name.
 * Glide then loads the string in the extra into a custom ImageViewTarget, which hides the progress
 * bar when loading ends, whether it succeeds or fails.
 */
package com.t4f.aics.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

/**
 * Shows one picture, given by its path or URL in the extra "image_url"
 */
public class PhotoPreviewActivity extends BaseActivity {

    @Override
    protected void initView() {
        ProgressBar progressBar = findViewById("t4f_aics_photo_preview_progress_bar");
        CropImageView imageView = findViewById("t4f_aics_photo_preview");
        Glide.with(this).load(getIntent().getStringExtra("image_url")).into(new ImageViewTarget<Drawable>(imageView) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            protected void setResource(@Nullable Drawable resource) {
                // ImageViewTarget calls setResource to put each drawable, placeholder or result,
                // into the view.
                view.setImageDrawable(resource);
            }
        });
    }

    @Override
    protected String getViewName() {
        return "t4f_aics_activity_photo_preview";
    }

    /**
     * Has the public void (View) shape that an android:onClick attribute in a layout needs.
     */
    public void finish(View view) {
        finish();
    }
}
