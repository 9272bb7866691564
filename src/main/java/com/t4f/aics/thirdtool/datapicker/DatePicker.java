/*
 * Bottom dialog that holds a DateWheelLayout. The public constructor creates the layout and passes
 * the same instance both to the superclass and to this field. onConfirm therefore reads the values
 * from the very wheels the dialog shows and hands them to the listener.
 */
package com.t4f.aics.thirdtool.datapicker;

import android.app.Activity;

import com.t4f.aics.thirdtool.datapicker.widget.DateWheelLayout;

/**
 * Picks a date on wheels in a bottom dialog; the month it reports is 1-based
 */
public class DatePicker extends BottomPickerDialog {
    private final DateWheelLayout wheelLayout;
    private OnDatePickedListener listener;

    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int day);
    }

    public DatePicker(Activity activity) {
        this(activity, new DateWheelLayout(activity));
    }

    private DatePicker(Activity activity, DateWheelLayout wheelLayout) {
        super(activity, wheelLayout);
        this.wheelLayout = wheelLayout;
    }

    public DateWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        // Without a listener nothing is reported; the values are read from the wheels at the
        // moment this runs.
        if (listener != null) {
            listener.onDatePicked(wheelLayout.getSelectedYear(), wheelLayout.getSelectedMonth(), wheelLayout.getSelectedDay());
        }
    }
}
