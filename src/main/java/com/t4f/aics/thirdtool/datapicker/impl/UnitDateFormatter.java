/*
 * Appends a unit string to each date number; the three units are looked up once, by resource name
 * through ResourceUtil, when the formatter is built.
 */
package com.t4f.aics.thirdtool.datapicker.impl;

import android.content.Context;

import com.t4f.aics.utils.ResourceUtil;

/**
 * Shows each value of the date wheels with its unit
 */
public class UnitDateFormatter {
    private final String year;
    private final String month;
    private final String day;

    public UnitDateFormatter(Context context) {
        year = ResourceUtil.getString(context, "t4f_aics_year");
        month = ResourceUtil.getString(context, "t4f_aics_month");
        day = ResourceUtil.getString(context, "t4f_aics_day");
    }

    public String formatYear(int value) {
        // No separator is added: 2024 is followed directly by the year string.
        return value + year;
    }

    public String formatMonth(int value) {
        return value + month;
    }

    public String formatDay(int value) {
        return value + day;
    }
}
