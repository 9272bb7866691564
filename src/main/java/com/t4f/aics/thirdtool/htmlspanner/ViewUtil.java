package com.t4f.aics.thirdtool.htmlspanner;

import android.content.res.Resources;

public class ViewUtil {

    public static int dpToPixel(float dp) {
        // Converts dp to whole pixels using the system density, rounding: 10 dp at density 2.75
        // gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
