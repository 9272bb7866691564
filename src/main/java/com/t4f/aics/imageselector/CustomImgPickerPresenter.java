/*
 * Configures the image picker library for the SDK. getUiConfig builds a PickerUiConfig with the
 * SDK's preview controller, and overMaxCountTip shows a short toast when the pick limit is passed.
 */
package com.t4f.aics.imageselector;

import android.content.Context;
import android.widget.Toast;

import com.t4f.aics.utils.ResourceUtil;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.PickerUiConfig;

/**
 * The SDK's picker: its preview shows CustomPreviewControllerView
 */
public class CustomImgPickerPresenter implements IPickerPresenter {

    @Override
    public PickerUiConfig getUiConfig(Context context) {
        PickerUiConfig uiConfig = new PickerUiConfig();
        // The constructor reference is the provider, so a fresh controller view is made for each
        // context it is given.
        uiConfig.setPreviewControllerProvider(CustomPreviewControllerView::new);
        return uiConfig;
    }

    @Override
    public void overMaxCountTip(Context context, int maxCount) {
        // maxCount fills the format argument of the t4f_aics_available_pictures string.
        Toast.makeText(context, ResourceUtil.getString(context, "t4f_aics_available_pictures", maxCount), Toast.LENGTH_SHORT).show();
    }
}
