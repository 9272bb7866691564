/*
 * Reports device and locale details as strings, normalized by turning spaces into underscores and
 * removing double quotes. Also caches the Play Store version name.
 */
package com.t4f.aics.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class SystemInfoUtil {
    /**
     * Once set, this value is returned without another query; an empty string also counts, so a
     * missing Play Store is looked up only once.
     */
    private static String sGooglePlayVersionName;

    public static String getSystemLanguage() {
        String language = Locale.getDefault().getLanguage();
        return language.replaceAll(" ", "_").replaceAll("\"", "");
    }

    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE.replaceAll(" ", "_").replaceAll("\"", "");
    }

    public static String getSystemModel() {
        // For example, a model "Pixel 7" becomes "Pixel_7"; the other getters here apply the same
        // normalization.
        return android.os.Build.MODEL.replaceAll(" ", "_").replaceAll("\"", "");
    }

    public static String getDeviceManufacturer() {
        String deviceManufacturer = "";
        try {
            deviceManufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceManufacturer.replaceAll(" ", "_").replaceAll("\"", "");
    }

    public static String getDeviceBrand() {
        String deviceBrand = Build.BRAND;
        return deviceBrand.replaceAll(" ", "_").replaceAll("\"", "");
    }

    /**
     * Get Google Play Store version name
     */
    public static String getGooglePlayStoreVersion(Context context) {
        if (sGooglePlayVersionName != null) {
            return sGooglePlayVersionName;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.android.vending", 0);
            // A null versionName leaves the cache unset, so the next call queries again.
            sGooglePlayVersionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing Play Store maps to an empty string rather than null.
            sGooglePlayVersionName = "";
        }
        return sGooglePlayVersionName;
    }
}
