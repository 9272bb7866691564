/*
 * Immutable date-and-time value that wraps a DateEntity together with hour, minute and second.
 * target builds both parts from plain numbers without checking them, and now takes them from the
 * device clock.
 */
package com.t4f.aics.thirdtool.datapicker.entity;

import java.util.Calendar;

/**
 * A date and a time of day, the month 1-based
 */
public class DatimeEntity {
    public final DateEntity date;
    public final int hour;
    public final int minute;
    public final int second;

    private DatimeEntity(DateEntity date, int hour, int minute, int second) {
        this.date = date;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public static DatimeEntity target(int year, int month, int day, int hour, int minute, int second) {
        return new DatimeEntity(DateEntity.target(year, month, day), hour, minute, second);
    }

    public static DatimeEntity now() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY gives the 24-hour value, so 3 pm is stored as 15.
        return new DatimeEntity(DateEntity.today(), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }
}
