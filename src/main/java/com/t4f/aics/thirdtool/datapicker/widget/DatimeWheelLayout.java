package com.t4f.aics.thirdtool.datapicker.widget;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.t4f.aics.thirdtool.datapicker.entity.DatimeEntity;
import com.t4f.aics.thirdtool.datapicker.impl.UnitTimeFormatter;

/**
 * The date wheels followed by hour, minute and second wheels
 */
public class DatimeWheelLayout extends DateWheelLayout {
    public static final int MODE_HOUR_MINUTE_SECOND = 0;
    public static final int MODE_HOUR_MINUTE = 1;
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;
    private final NumberPicker secondWheel;

    public DatimeWheelLayout(Context context) {
        super(context, "t4f_aics_wheel_picker_datime");
        hourWheel = wheel("wheel_picker_time_hour_wheel");
        minuteWheel = wheel("wheel_picker_time_minute_wheel");
        secondWheel = wheel("wheel_picker_time_second_wheel");
        hourWheel.setMaxValue(23);
        minuteWheel.setMaxValue(59);
        secondWheel.setMaxValue(59);
    }

    public void setTimeMode(int mode) {
        secondWheel.setVisibility(mode == MODE_HOUR_MINUTE ? View.GONE : View.VISIBLE);
    }

    public void setTimeFormatter(UnitTimeFormatter formatter) {
        hourWheel.setFormatter(formatter::formatHour);
        minuteWheel.setFormatter(formatter::formatMinute);
        secondWheel.setFormatter(formatter::formatSecond);
    }

    public void setRange(DatimeEntity start, DatimeEntity end, DatimeEntity defaultValue) {
        setRange(start.date, end.date, defaultValue.date);
        hourWheel.setValue(defaultValue.hour);
        minuteWheel.setValue(defaultValue.minute);
        secondWheel.setValue(defaultValue.second);
    }

    public void setResetWhenLinkage(boolean dateReset, boolean timeReset) {
        setResetWhenLinkage(dateReset);
    }

    public int getSelectedHour() {
        return hourWheel.getValue();
    }

    public int getSelectedMinute() {
        return minuteWheel.getValue();
    }

    public int getSelectedSecond() {
        return secondWheel.getValue();
    }
}
