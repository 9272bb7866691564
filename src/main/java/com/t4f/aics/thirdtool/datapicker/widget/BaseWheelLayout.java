/*
 * Base for layouts of NumberPicker wheels. The constructor inflates a layout, found by name, into
 * this view, and subclasses register each wheel by id name through wheel(). The styling setters
 * store their value and then loop over the registered wheels, so they reach only wheels registered
 * before the call. daysOfMonth serves subclasses within the package.
 */
package com.t4f.aics.thirdtool.datapicker.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.t4f.aics.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheels of numbers side by side, styled alike
 */
public abstract class BaseWheelLayout extends LinearLayout {
    protected final List<NumberPicker> wheels = new ArrayList<>();
    private boolean curtainEnabled;
    private int curtainColor;
    private boolean indicatorEnabled;
    private int indicatorColor;
    private float indicatorSize;

    protected BaseWheelLayout(Context context, String layoutName) {
        super(context);
        inflate(context, ResourceUtil.getLayout(context, layoutName), this);
    }

    protected NumberPicker wheel(String idName) {
        // Looks the picker up by id name, stops it wrapping past its ends and adds it to wheels so
        // that later styling calls reach it.
        NumberPicker wheel = findViewById(ResourceUtil.getId(getContext(), idName));
        wheel.setWrapSelectorWheel(false);
        wheels.add(wheel);
        return wheel;
    }

    public void setCurtainEnabled(boolean enabled) {
        curtainEnabled = enabled;
        applyCurtain();
    }

    public void setCurtainColor(int color) {
        curtainColor = color;
        applyCurtain();
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        applyIndicator();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        applyIndicator();
    }

    public void setIndicatorSize(float size) {
        indicatorSize = size;
        applyIndicator();
    }

    public void setTextColor(int color) {
        for (NumberPicker wheel : wheels) {
            wheel.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        for (NumberPicker wheel : wheels) {
            wheel.setTextSize(size);
        }
    }

    /**
     * The selected row shows on the curtain, so its text takes this colour when the curtain is shown
     */
    public void setSelectedTextColor(int color) {
        // Only the curtain state at call time counts, and the colour goes to every row through
        // setTextColor, so call setCurtainEnabled(true) first; a later setTextColor overrides it.
        if (curtainEnabled) {
            setTextColor(color);
        }
    }

    private void applyCurtain() {
        for (NumberPicker wheel : wheels) {
            // Without the curtain the background is set to null, which removes any background the
            // layout gave.
            wheel.setBackground(curtainEnabled ? new ColorDrawable(curtainColor) : null);
        }
    }

    private void applyIndicator() {
        for (NumberPicker wheel : wheels) {
            // The size is cut to whole pixels, so 2.7 gives 2; a height of 0 hides the divider.
            wheel.setSelectionDividerHeight(indicatorEnabled ? (int) indicatorSize : 0);
        }
    }

    static int daysOfMonth(int year, int month) {
        // The month is 1-based, as YearMonth.of expects, which throws for a month outside 1 to 12;
        // for 2024 and 2 the result is 29.
        return java.time.YearMonth.of(year, month).lengthOfMonth();
    }
}
