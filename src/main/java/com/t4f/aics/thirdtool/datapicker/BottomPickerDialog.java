/*
 * A dialog pinned to the bottom of the screen at full width, with a header row of cancel, title
 * and confirm built in code above the wheel layout a subclass passes in. Cancel only dismisses,
 * while confirm calls onConfirm and then dismisses.
 */
package com.t4f.aics.thirdtool.datapicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.t4f.aics.utils.ResourceUtil;

/**
 * A dialog at the bottom of the screen: cancel, the title and confirm above the wheels
 */
abstract class BottomPickerDialog extends Dialog {
    private final TextView titleView;

    BottomPickerDialog(Activity activity, LinearLayout wheelLayout) {
        super(activity, ResourceUtil.getStyle(activity, "BottomDialog"));
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(activity);
        // Converts 12 dp to pixels; for example, a density of 2.0 gives 24 px of padding on every
        // side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        TextView cancel = new TextView(activity);
        cancel.setText(ResourceUtil.getString(activity, "t4f_aics_cancel"));
        cancel.setOnClickListener(v -> dismiss());
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = new TextView(activity);
        confirm.setText(ResourceUtil.getString(activity, "t4f_aics_confirm"));
        confirm.setOnClickListener(v -> {
            onConfirm();
            dismiss();
        });
        header.addView(cancel);
        // A width of 0 with weight 1 lets the title take all the space between cancel and confirm,
        // so its centered text sits mid-row.
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(confirm);
        content.addView(header);
        content.addView(wheelLayout);
        setContentView(content);
        // The window's gravity and size are set after setContentView, on the dialog's own window.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Puts the text into the header's view rather than into the dialog's window title.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Runs before dismiss, so a subclass can still read the wheel values.
     */
    protected abstract void onConfirm();
}
