/*
 * Collects the app's package name, version and install time, plus the device's build fields, into
 * one Result of type appBase and reports it through the callback once on each path. onExecute
 * creates the Result first so its start time is stamped. It then fills a JsonObject with the raw
 * values while copying a few of them into the Result's UI map, and finally sets succeed, end time
 * (which derives duration) and data. Any exception in the collection block becomes a failed Result
 * carrying the exception text and whatever data was gathered; getTotal's 1 matches this single
 * report.
 */
package com.t4f.aics.diagnose.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.t4f.aics.diagnose.AICSDiagnose;
import com.t4f.aics.diagnose.Config;
import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.JsonObject;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;

/**
 * 进行客户端基础信息的采集.
 */
public class AppBaseDiagnose extends AICSDiagnose {

    @Override
    protected void onExecute(Context context, Config config, DiagnoseManager manager, OnDiagnoseResultUpdate result) {
        // Start time is stamped before any work so that setEndTime can derive the duration later;
        // for example, start 1000 and end 1250 give a duration of 250.
        Result diagnoseResult = new Result()
                .setType("appBase")
                .setSource("Application")
                .setSucceed(false)
                .setStartTime(System.currentTimeMillis());
        // Without a context there is no package to query, so a failed Result with no data is
        // reported and the method stops.
        if (context == null) {
            result.onDiagnoseResultUpdate(diagnoseResult
                    .setSucceed(false)
                    .setMessage("Android context invalid."));
            return;
        }

        final String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();

        JsonObject data = new JsonObject();
        try {
            // Flags 0 asks for no extra package details; a null package manager gives a null
            // packageInfo and the fallback values below.
            PackageInfo packageInfo = packageManager != null ? packageManager.getPackageInfo(packageName, 0) : null;

            String versionName = packageInfo != null ? packageInfo.versionName : "";
            // versionCode is widened to long, and -1 marks that no package info was found.
            long versionCode = packageInfo != null ? packageInfo.versionCode : -1;
            data.putSafe("packageName", packageName != null ? packageName : "")
                    .putSafe("versionName", versionName != null ? versionName : "");

            // putUiData removes the key when the value is null, so a null versionName leaves no UI
            // entry.
            diagnoseResult.putUiData("versionName", versionName);

            data.putSafe("firstInstallTime", packageInfo.firstInstallTime)
                    .putSafe("versionCode", versionCode);

            diagnoseResult.putUiData("versionCode", Long.toString(versionCode));

            data.putSafe("androidVerInt", Build.VERSION.SDK_INT);

            diagnoseResult.putUiData("systemVersion", Integer.toString(Build.VERSION.SDK_INT));

            data.putSafe("deviceBrand", Build.BRAND);
            diagnoseResult.putUiData("Brand", Build.BRAND);
            data.putSafe("deviceValue", Build.DEVICE);
            data.putSafe("deviceCpuABI", Build.CPU_ABI);
            data.putSafe("deviceCpuABI2", Build.CPU_ABI2);
            data.putSafe("deviceModel", Build.MODEL);
            data.putSafe("deviceProduct", Build.PRODUCT);
            // The duration is set only when both the start and end times are positive, which
            // setEndTime checks.
            diagnoseResult
                    .setSucceed(true)
                    .setEndTime(System.currentTimeMillis())
                    .setData(data);
        } catch (Exception e) {
            diagnoseResult
                    .setSucceed(false)
                    .setMessage("Exception load app base data.e=" + e)
                    .setEndTime(System.currentTimeMillis())
                    .setData(data);
        }

        result.onDiagnoseResultUpdate(diagnoseResult);
    }

    @Override
    public int getTotal() {
        return 1;
    }

    /**
     * A null or empty String name from the parent falls back to App info; any other non-null name
     * is returned unchanged.
     */
    @Override
    public Object getName() {
        Object superName = super.getName();
        if (superName != null && superName instanceof String) {
            return ((String) superName).length() <= 0 ? "App info" : superName;
        }
        return superName != null ? superName : "App info";
    }

    /**
     * Equal only when the parent's equality holds and the other object is also an AppBaseDiagnose.
     */
    @Override
    public boolean equals(Object object) {
        return super.equals(object)
                && object != null && object instanceof AppBaseDiagnose;
    }

    @Override
    public int getExecuteOrder() {
        return 0;
    }
}
