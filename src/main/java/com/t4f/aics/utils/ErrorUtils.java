/*
 * Turns a throwable's stack trace into a string and writes it to the error log.
 */
package com.t4f.aics.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorUtils {
    private static final String TAG = "aics.ErrorUtils";

    public static String getExceptionInfo(Throwable t) {
        //获取输出对象
        StringWriter sw = new StringWriter();

        //创建打印流对象
        PrintWriter pw = new PrintWriter(sw);

        //打印异常信息到打印流中
        t.printStackTrace(pw);

        //创建字符串对象
        String result = sw.toString();
        return result;
    }

    /**
     * Brackets the trace with start and end markers so a multi-line trace is easy to find in
     * logcat.
     */
    public static void  printExceptionInfo(Throwable t) {
        Log.e(TAG, "=>printExceptionInfo");
        Log.e(TAG, getExceptionInfo(t));
        Log.e(TAG, "<=printExceptionInfo");
    }
}
