/*
 * A non-cancelable loading dialog that inflates its own layout and can show an optional message.
 * On show it stretches its window to the full display size and applies a configurable background
 * dim. Both show and dismiss catch and drop any exception, so callers get no error if the window
 * can't be shown or removed.
 */
package com.t4f.aics.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.t4f.aics.utils.ResourceUtil;

public class LoadingDialog extends Dialog {
    /**
     * Dim applied to the area behind the window on each show(); a value set through
     * setWindowDimAmount takes effect only at the next show.
     */
    private float dimAmount = 0.75f; //窗口层级，0means transparent, 1 means completely dark
    private TextView loadingTv;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Back presses can't close the dialog; only an explicit dismiss() removes it.
        this.setCancelable(false);
        initWidget();
    }

    public LoadingDialog(Context context) {
        this(context, ResourceUtil.getStyle(context, "Loading_Dialog"));
    }

    private void initWidget() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View loadingView = inflater.inflate(ResourceUtil.getLayout(getContext(), "t4f_aics_dialog_loading"), null);
        loadingTv = loadingView.findViewById(ResourceUtil.getId(getContext(), "t4f_loading_tv"));
        setContentView(loadingView);
    }

    /**
     * Makes the text view visible whenever text is set, even an empty string; nothing happens if
     * the layout lacks that id.
     */
    public void setLoadingText(String loadingString) {
        if (loadingTv != null) {
            loadingTv.setText(loadingString);
            loadingTv.setVisibility(View.VISIBLE);
        }
    }

    public void setWindowDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    @Override
    public void show() {
        try {
            super.show();
            Window dialogWindow = getWindow();
            // Runs after super.show(), sizing the window to the display's current pixel width and
            // height, for example 1080 by 2340.
            dialogWindow.setLayout(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = dimAmount;
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }
}
