/*
 * Keeps three NumberPickers (year, month and day) inside the range start..end. link narrows the
 * month and day bounds to the chosen year and month, then either clamps each value or resets it to
 * its new minimum. Turning the year relinks both lower wheels, turning the month relinks only the
 * day, and turning the day relinks nothing. Each turn then calls the onDateChanged hook, which a
 * subclass uses to chain more wheels. setRange replaces the bounds and the selection together.
 */
package com.t4f.aics.thirdtool.datapicker.widget;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.t4f.aics.thirdtool.datapicker.entity.DateEntity;
import com.t4f.aics.thirdtool.datapicker.impl.UnitDateFormatter;

/**
 * Year, month and day wheels, linked so that only dates in the range can be chosen
 */
public class DateWheelLayout extends BaseWheelLayout {
    public static final int MODE_YEAR_MONTH_DAY = 0;
    public static final int MODE_YEAR_MONTH = 1;
    public static final int MODE_MONTH_DAY = 2;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    /**
     * These bounds hold until setRange replaces them; link reads these fields on every turn.
     */
    private DateEntity start = DateEntity.target(1970, 1, 1);
    private DateEntity end = DateEntity.target(2100, 12, 31);
    private boolean resetWhenLinkage = true;

    public DateWheelLayout(Context context) {
        this(context, "t4f_aics_wheel_picker_date");
    }

    /**
     * Lets a subclass supply its own layout; the constructor then looks up the same three wheel
     * ids in it.
     */
    DateWheelLayout(Context context, String layoutName) {
        super(context, layoutName);
        yearWheel = wheel("wheel_picker_date_year_wheel");
        monthWheel = wheel("wheel_picker_date_month_wheel");
        dayWheel = wheel("wheel_picker_date_day_wheel");
        yearWheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
            // A year turn resets both month and day when the flag is set; otherwise both are
            // clamped.
            link(resetWhenLinkage, resetWhenLinkage);
            onDateChanged();
        });
        monthWheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
            // A month turn never resets the month itself, only the day.
            link(false, resetWhenLinkage);
            onDateChanged();
        });
        // A day turn needs no linking, since no bounds depend on the day.
        dayWheel.setOnValueChangedListener((picker, oldValue, newValue) -> onDateChanged());
        // Starts with the default range, with today selected.
        setRange(start, end, DateEntity.today());
    }

    public void setDateMode(int mode) {
        // Only MODE_MONTH_DAY hides the year, and only MODE_YEAR_MONTH hides the day; any other
        // value shows all three. A hidden wheel keeps its value and its bounds.
        yearWheel.setVisibility(mode == MODE_MONTH_DAY ? View.GONE : View.VISIBLE);
        dayWheel.setVisibility(mode == MODE_YEAR_MONTH ? View.GONE : View.VISIBLE);
    }

    public void setDateFormatter(UnitDateFormatter formatter) {
        yearWheel.setFormatter(formatter::formatYear);
        monthWheel.setFormatter(formatter::formatMonth);
        dayWheel.setFormatter(formatter::formatDay);
    }

    public void setRange(DateEntity start, DateEntity end, DateEntity defaultValue) {
        this.start = start;
        this.end = end;
        yearWheel.setMinValue(start.year);
        yearWheel.setMaxValue(end.year);
        // The default is expected to lie between start and end.
        yearWheel.setValue(defaultValue.year);
        // open the month and day wheels, which link narrows again, so that the default is not clamped first
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        dayWheel.setMinValue(1);
        dayWheel.setMaxValue(31);
        monthWheel.setValue(defaultValue.month);
        dayWheel.setValue(defaultValue.day);
        // Clamps without reset. Example: with start 2020-05-10 and default 2020-03-01, the month
        // clamps to 5, the day minimum becomes 10, and the day clamps to 10.
        link(false, false);
    }

    /**
     * Whether the month and day go back to the first of the range when the year or month turns
     */
    public void setResetWhenLinkage(boolean reset) {
        resetWhenLinkage = reset;
    }

    public int getSelectedYear() {
        return yearWheel.getValue();
    }

    public int getSelectedMonth() {
        return monthWheel.getValue();
    }

    public int getSelectedDay() {
        return dayWheel.getValue();
    }

    /**
     * The user turned a date wheel; the date now lies in the range
     */
    void onDateChanged() {
    }

    private void link(boolean resetMonth, boolean resetDay) {
        int year = yearWheel.getValue();
        int month = monthWheel.getValue();
        int day = dayWheel.getValue();
        // The start month bounds the months only in the start year, and the end month only in the
        // end year; every other year gets 1..12.
        monthWheel.setMinValue(year == start.year ? start.month : 1);
        monthWheel.setMaxValue(year == end.year ? end.month : 12);
        // The reset picks the first allowed month; otherwise the old month is clamped. Example:
        // with end 2100-06, month 9 in the year 2100 becomes 6.
        monthWheel.setValue(resetMonth ? monthWheel.getMinValue()
                : Math.max(monthWheel.getMinValue(), Math.min(month, monthWheel.getMaxValue())));
        // The month is read again because it may have just changed, and the day bounds depend on
        // the clamped month.
        month = monthWheel.getValue();
        dayWheel.setMinValue(year == start.year && month == start.month ? start.day : 1);
        // The end day caps the days only in the end year and month; any other month is capped by
        // daysOfMonth.
        dayWheel.setMaxValue(year == end.year && month == end.month ? end.day : daysOfMonth(year, month));
        dayWheel.setValue(resetDay ? dayWheel.getMinValue()
                : Math.max(dayWheel.getMinValue(), Math.min(day, dayWheel.getMaxValue())));
    }
}
