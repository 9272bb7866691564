/*
 * Adds hour, minute and second wheels after the date wheels. Their bounds narrow only while the
 * selected date equals the range's first or last date. A date turn reaches this class through the
 * onDateChanged override, which relinks the time using timeResetWhenLinkage. Hour and minute turns
 * relink without reset. setRange sets the date part through the parent's overload and then the
 * time part from the default.
 */
package com.t4f.aics.thirdtool.datapicker.widget;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.t4f.aics.thirdtool.datapicker.entity.DateEntity;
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
    /**
     * These fields shadow the parent's private date range. They change only through this class's
     * setRange, so calling the parent's DateEntity overload directly leaves the time bounds at
     * these defaults.
     */
    private DatimeEntity start = DatimeEntity.target(1970, 1, 1, 0, 0, 0);
    private DatimeEntity end = DatimeEntity.target(2100, 12, 31, 23, 59, 59);
    private boolean timeResetWhenLinkage = true;

    public DatimeWheelLayout(Context context) {
        super(context, "t4f_aics_wheel_picker_datime");
        hourWheel = wheel("wheel_picker_time_hour_wheel");
        minuteWheel = wheel("wheel_picker_time_minute_wheel");
        secondWheel = wheel("wheel_picker_time_second_wheel");
        // Only the maxima are set here; the minima keep NumberPicker's default of 0.
        hourWheel.setMaxValue(23);
        minuteWheel.setMaxValue(59);
        secondWheel.setMaxValue(59);
        // Hour and minute turns relink the wheels below them; the second wheel has no listener
        // because no bounds depend on it.
        hourWheel.setOnValueChangedListener((picker, oldValue, newValue) -> linkTime(false));
        minuteWheel.setOnValueChangedListener((picker, oldValue, newValue) -> linkTime(false));
    }

    public void setTimeMode(int mode) {
        // Any mode other than MODE_HOUR_MINUTE shows the seconds.
        secondWheel.setVisibility(mode == MODE_HOUR_MINUTE ? View.GONE : View.VISIBLE);
    }

    public void setTimeFormatter(UnitTimeFormatter formatter) {
        hourWheel.setFormatter(formatter::formatHour);
        minuteWheel.setFormatter(formatter::formatMinute);
        secondWheel.setFormatter(formatter::formatSecond);
    }

    public void setRange(DatimeEntity start, DatimeEntity end, DatimeEntity defaultValue) {
        this.start = start;
        this.end = end;
        // Resolves to the inherited DateEntity overload, which sets and clamps the date wheels
        // before the time bounds read them.
        setRange(start.date, end.date, defaultValue.date);
        linkTime(defaultValue.hour, defaultValue.minute, defaultValue.second, false);
    }

    /**
     * Whether the time goes back to the first of the range when the date turns
     */
    public void setResetWhenLinkage(boolean dateReset, boolean timeReset) {
        // Passes the date flag to the parent's one-argument setter.
        setResetWhenLinkage(dateReset);
        timeResetWhenLinkage = timeReset;
    }

    @Override
    void onDateChanged() {
        // The parent calls this after link, so isSelected compares against the already clamped
        // date.
        linkTime(timeResetWhenLinkage);
    }

    private void linkTime(boolean reset) {
        linkTime(hourWheel.getValue(), minuteWheel.getValue(), secondWheel.getValue(), reset);
    }

    /**
     * Bounds the time wheels by the range's times on its first and last dates, then sets them
     */
    private void linkTime(int hour, int minute, int second, boolean reset) {
        boolean atStart = isSelected(start.date);
        boolean atEnd = isSelected(end.date);
        // Example: with start 2024-01-01 08:30:15 and that date selected, the hours run 8..23. At
        // hour 8 the minutes run 30..59, and at minute 30 the seconds run 15..59. At hour 9 the
        // minutes open to 0..59.
        hour = bound(hourWheel, atStart ? start.hour : 0, atEnd ? end.hour : 23, hour, reset);
        // The narrowing carries down only while each higher wheel sits exactly on the boundary
        // value.
        atStart &= hour == start.hour;
        atEnd &= hour == end.hour;
        minute = bound(minuteWheel, atStart ? start.minute : 0, atEnd ? end.minute : 59, minute, reset);
        atStart &= minute == start.minute;
        atEnd &= minute == end.minute;
        bound(secondWheel, atStart ? start.second : 0, atEnd ? end.second : 59, second, reset);
    }

    private boolean isSelected(DateEntity date) {
        // All three wheels are compared, even when a date mode hides one of them.
        return getSelectedYear() == date.year && getSelectedMonth() == date.month && getSelectedDay() == date.day;
    }

    private static int bound(NumberPicker wheel, int min, int max, int value, boolean reset) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // With reset, the wheel goes to its minimum; otherwise the value is clamped. The wheel's
        // value is returned, so the next level tests the clamped number.
        wheel.setValue(reset ? min : Math.max(min, Math.min(value, max)));
        return wheel.getValue();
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
