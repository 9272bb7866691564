/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker.views.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

import java.util.ArrayList;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * The controls laid over the preview of the chosen items: a page per item, the controller above
 */
public abstract class PreviewControllerView extends FrameLayout {

    public PreviewControllerView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView(view);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View contentView);

    public abstract void initData(BaseSelectConfig config, IPickerPresenter presenter, PickerUiConfig uiConfig, ArrayList<ImageItem> selectedList);

    public abstract void setStatusBar();

    public abstract View getCompleteView();

    public abstract void singleTap();

    public abstract void onPageSelected(int currentItemPosition, ImageItem currentItem, int total);

    /**
     * The page of one item: the picture itself
     */
    public View getItemView(Fragment fragment, ImageItem imageItem, IPickerPresenter presenter) {
        CropImageView imageView = new CropImageView(getContext());
        Glide.with(getContext()).load(imageItem.getPath()).into(imageView);
        return imageView;
    }

    public ArrayList<PlayerView> getExoPlayerViews() {
        return new ArrayList<>();
    }

    public ArrayList<VideoView> getIjkPlayerViews() {
        return new ArrayList<>();
    }

    protected int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected void onBackPressed() {
        ((Activity) getContext()).onBackPressed();
    }
}
