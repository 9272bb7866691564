/*
 * Appends a unit string to each time number; the three units are looked up once, by resource name
 * through ResourceUtil, when the formatter is built.
 */
package com.t4f.aics.thirdtool.datapicker.impl;

import android.content.Context;

import com.t4f.aics.utils.ResourceUtil;

/**
 * Shows each value of the time wheels with its unit
 */
public class UnitTimeFormatter {
    private final String hour;
    private final String minute;
    private final String second;

    public UnitTimeFormatter(Context context) {
        hour = ResourceUtil.getString(context, "t4f_aics_hour");
        minute = ResourceUtil.getString(context, "t4f_aics_minute");
        second = ResourceUtil.getString(context, "t4f_aics_second");
    }

    public String formatHour(int value) {
        // Hour 9 becomes 9 followed directly by the hour string, with no padding to two digits and
        // no separator.
        return value + hour;
    }

    public String formatMinute(int value) {
        return value + minute;
    }

    public String formatSecond(int value) {
        return value + second;
    }
}
