/*
 * Small helpers for thread checks, quiet closing, delivering result callbacks, and reading or
 * writing whole text files. The notify…TryInUiThread methods check the looper; when called off the
 * main thread with an activity, they post themselves through runOnUiThread so the callback runs on
 * the UI thread. The file methods accept a path String or a File, and they recurse to turn a
 * non-empty String into a File. Streams are released through closeSafe. Failures are logged
 * through Debug.D and reported by return values (-1 or the default text), not by exceptions.
 */
package com.t4f.utils;

import android.app.Activity;
import android.os.Looper;

import com.t4f.debug.Debug;
import com.t4f.sdk.core.OnFinish;
import com.t4f.sdk.core.OnSDKFinish;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class Utils {
    public static boolean isUiThread() {
        final Looper mainLooper = Looper.getMainLooper();
        final Looper currentLooper = Looper.myLooper();
        // A thread without a looper counts as not the UI thread.
        return mainLooper != null && currentLooper != null && mainLooper == currentLooper;
    }

    /**
     * A null array and null entries are skipped; a close that fails is logged and the rest are
     * still closed.
     */
    public static void closeSafe(Closeable... closeables){
        if(closeables != null){
            for (Closeable closeable : closeables){
                if(closeable != null){
                    try{
                        closeable.close();
                    }catch (Exception e){
                        Debug.D("Exception close safe.e=" + e);
                    }
                }
            }
        }
    }

    public static <T> boolean  notifyFinishTryInUiThread(final Activity activity, final int resultCode, final String resultReason, final T resultData, final OnFinish<T> onFinish){
        if(onFinish != null){
            // With a null activity there is no way to switch threads, so the callback runs on the
            // calling thread.
            if(activity != null && !isUiThread()){
                // Returns true once the call is posted, before the callback has run; the
                // re-entered call then finds itself on the UI thread.
                activity.runOnUiThread(() -> notifyFinishTryInUiThread(activity, resultCode, resultReason, resultData, onFinish));
                return true;
            }else{
                return notifyFinish(resultCode, resultReason, resultData, onFinish);
            }

        }
        return false;
    }

    /**
     * Returns whether a callback was invoked, which is false only for a null callback.
     */
    public static <T> boolean  notifyFinish(final int resultCode, final String resultReason, final T resultData, final OnFinish<T> onFinish){
        if(onFinish != null){
            onFinish.onFinish(resultCode, resultReason, resultData);
            return true;
        }
        return false;
    }

    public static boolean  notifySdkFinishTryInUiThread(final Activity activity, final int resultCode, final String resultReason, final String reserve, final OnSDKFinish onSdkFinish){
        if(onSdkFinish != null){
            if(activity != null && !isUiThread()){
                activity.runOnUiThread(() -> notifySdkFinishTryInUiThread(activity, resultCode, resultReason, reserve, onSdkFinish));
                return true;
            }else{
                return notifySdkFinish(resultCode, resultReason, reserve, onSdkFinish);
            }

        }
        return false;
    }

    public static boolean  notifySdkFinish(final int resultCode, final String resultReason, final String reserve, final OnSDKFinish onSdkFinish){
        if(onSdkFinish != null){
            // A null reason or reserve is passed as an empty string, while notifyFinish passes its
            // values unchanged.
            onSdkFinish.onSdkFinish(resultCode, resultReason != null ? resultReason : "", reserve != null ? reserve : "");
            return true;
        }
        return false;
    }

    /**
     * Returns the file length after writing, or -1 on any failure. A null text deletes the file
     * and also returns -1. With appendToExist the length covers old and new content, e.g. 10
     * existing bytes plus "abc" gives 13.
     */
    public static long writeTextIntoFile(Object filePathOrFile, String fileText, boolean autoCreate, boolean appendToExist) {

        FileOutputStream writer = null;
        try {
            if (filePathOrFile == null) {
                Debug.D("Fail write text into file while file path invalid." + filePathOrFile);
                return -1l;
            } else if (filePathOrFile instanceof String) {
                String filePath = (String) filePathOrFile;
                if (filePath.length() > 0) {
                    return writeTextIntoFile(new File(filePath), fileText, autoCreate, appendToExist);
                } else {
                    Debug.D("Fail write text into file while file path invalid." + filePathOrFile);
                    return -1l;
                }
            } else if (filePathOrFile instanceof File) {
                File file = (File) filePathOrFile;
                //delete
                if (fileText == null) {

                    Debug.D("Delete file while write NULL text into file."
                            + "succeed=" + file.delete() + " " + filePathOrFile);

                    return -1l;
                }

                // Without autoCreate a missing file is not created, and the call ends with -1.
                if (!file.exists() && autoCreate) {
                    Debug.D("To auto create file before write text into file." + filePathOrFile);

                    File parentFile = file.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    // The result of createNewFile is ignored; the exists check below decides
                    // whether writing goes ahead.
                    file.createNewFile();
                }

                if (file.exists()) {

                    writer = new FileOutputStream(file, appendToExist);
                    // The text is encoded as UTF-8, so the returned length counts bytes, not
                    // characters.
                    writer.write(fileText.getBytes("utf-8"));
                    writer.flush();
                    return file.exists() ? file.length() : -1l;

                } else {

                    Debug.D("Fail write text into file while file not exist or create fail."
                            + "autoCreate=" + autoCreate + " " + filePathOrFile);

                }

            } else {

                Debug.D("Not support read file as text." + filePathOrFile);

            }
        } catch (Exception e) {
            Debug.D("Exception write text info file.e=" + e + " filePath=" + filePathOrFile);
        } finally {
            Utils.closeSafe(writer);
        }
        return -1l;
    }

    /**
     * Returns the whole file contents, or defValue when the input is null, empty or of another
     * type, when the file does not exist, or when reading throws.
     */
    public static String readFileAsText(Object filePathOrFile, String defValue) {

        BufferedReader reader = null;
        try {

            if (filePathOrFile == null) {

                Debug.D("Fail read file as text while file path invalid.");

            } else if (filePathOrFile instanceof String) {

                String filePath = (String) filePathOrFile;
                if (filePath.length() > 0) {
                    return readFileAsText(new File(filePath), defValue);
                } else {
                    Debug.D("Fail read file as text while file path invalid." + filePathOrFile);
                }

            } else if (filePathOrFile instanceof File) {

                File file = (File) filePathOrFile;
                if (file.exists()) {
                    StringBuilder text = new StringBuilder();
                    reader = new BufferedReader(new FileReader(file));
                    char[] buffer = new char[4096];
                    // Reads in chunks of 4096 chars and appends only the count actually read, so a
                    // short last chunk adds no stale characters from the buffer.
                    for (int read = reader.read(buffer); read != -1; read = reader.read(buffer)) {
                        text.append(buffer, 0, read);
                    }
                    return text.toString();
                }

            } else {

                Debug.D("Not support read file as text." + filePathOrFile);

            }
        } catch (Exception e) {
            Debug.D("Exception read file as text.e=" + e + " filePath=" + filePathOrFile);
        } finally {
            Utils.closeSafe(reader);
        }
        return defValue;
    }
}
