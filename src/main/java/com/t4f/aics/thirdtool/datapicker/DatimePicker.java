/*
 * Bottom dialog that holds a DatimeWheelLayout. The public constructor creates the layout and
 * passes the same instance both to the superclass and to this field. onConfirm reads year, month,
 * day, hour, minute and second from the wheels the dialog shows and passes all six to the
 * listener.
 */
package com.t4f.aics.thirdtool.datapicker;

import android.app.Activity;

import com.t4f.aics.thirdtool.datapicker.widget.DatimeWheelLayout;

/**
 * Picks a date and a time of day on wheels in a bottom dialog; the month it reports is 1-based
 */
public class DatimePicker extends BottomPickerDialog {
    private final DatimeWheelLayout wheelLayout;
    private OnDatimePickedListener listener;

    public interface OnDatimePickedListener {
        void onDatimePicked(int year, int month, int day, int hour, int minute, int second);
    }

    public DatimePicker(Activity activity) {
        this(activity, new DatimeWheelLayout(activity));
    }

    private DatimePicker(Activity activity, DatimeWheelLayout wheelLayout) {
        super(activity, wheelLayout);
        this.wheelLayout = wheelLayout;
    }

    public DatimeWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnDatimePickedListener(OnDatimePickedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        // Without a listener nothing is reported; all six values are read from the wheels at the
        // moment this runs.
        if (listener != null) {
            listener.onDatimePicked(wheelLayout.getSelectedYear(), wheelLayout.getSelectedMonth(), wheelLayout.getSelectedDay(),
                    wheelLayout.getSelectedHour(), wheelLayout.getSelectedMinute(), wheelLayout.getSelectedSecond());
        }
    }
}
