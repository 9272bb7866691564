/*
 * Immutable date value with a 1-based month; target stores any numbers as given, unchecked, and
 * today reads the device clock in the default time zone.
 */
package com.t4f.aics.thirdtool.datapicker.entity;

import java.util.Calendar;

/**
 * A date, its month 1-based
 */
public class DateEntity {
    public final int year;
    public final int month;
    public final int day;

    private DateEntity(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static DateEntity target(int year, int month, int day) {
        return new DateEntity(year, month, day);
    }

    public static DateEntity today() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so January's 0 is stored as 1.
        return target(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
}
