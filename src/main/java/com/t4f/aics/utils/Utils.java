/*
 * Static helpers used across the app: unit conversion, time formatting, clipboard, keyboard and
 * browser intents, and package info. They also turn emoji tokens into HTML or image spans from the
 * assets emoji folder, check file sizes, scale pictures down into the cache folder and check
 * connectivity. The methods share no state except the constants, and the time and header helpers
 * read ConstantUtil fields.
 */
package com.t4f.aics.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final String EMOJI_FOLDER = "emoji";
    /**
     * Matches a bracketed name with no inner brackets, group 1 being the name: "hi [smile]" gives
     * smile, while "[]" is not matched.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[([^\\[\\]]+)\\]");
    private static final int COMPRESS_MAX_SIDE = 1920;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dp(Context context, int dp) {
        // Rounds to whole pixels using the context's density; dp2px below uses the system density
        // and keeps the fraction.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The server's time now: the server timestamp of the connection plus the time since, or the
     * device's time before the connection is made
     */
    public static long getRealTimeStamp() {
        if (ConstantUtil.InitialTimestamp <= 0) {
            return System.currentTimeMillis();
        }
        // The formula treats InitialTimestamp as an elapsedRealtime reading, which clock changes
        // on the device do not move: a base of 1,000,000, an initial reading of 5,000 and a
        // current reading of 8,000 give 1,003,000.
        return ConstantUtil.BaseServerTimestamp + SystemClock.elapsedRealtime() - ConstantUtil.InitialTimestamp;
    }

    public static String messageTimeFormat(Context context, long timestamp) {
        // A time today shows as hours and minutes only; any other day has the year, month and day
        // in front.
        String pattern = DateUtils.isToday(timestamp) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        // A new SimpleDateFormat is made on each call, since that class is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    public static String milliseconds2String(long milliseconds) {
        // Negative input counts as 0; 3,725,000 ms gives 01:02:05 and 65,000 ms gives 01:05, and
        // Locale.US keeps the digits ASCII.
        long seconds = Math.max(0, milliseconds) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when either the service or the view is missing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a context that is not an Activity start the activity; only a missing
            // handler is caught.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static void copy2Clipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * The Authorization header of the requests to the AICS server
     */
    public static String headerValue() {
        return ConstantUtil.InitParams.accountToken;
    }

    public static String getVersionName(Context context) {
        try {
            // Any failure in the lookup yields an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Emoji tokens "[name]" become images of assets/emoji/name.png
     */
    public static String parseEmoji2HtmlImg(String content) {
        if (content == null) {
            return null;
        }
        // For example, "a[smile]" becomes a<img src="emoji/smile.png"/>; the path is relative and
        // left to whatever image getter renders the HTML, and null input gives null.
        return EMOJI_PATTERN.matcher(content).replaceAll("<img src=\"" + EMOJI_FOLDER + "/$1.png\"/>");
    }

    /**
     * The names of the files in an assets folder, without their extension
     */
    public static ArrayList<String> getListOfAssetsCertainFolder(Context context, String folder) {
        ArrayList<String> names = new ArrayList<>();
        try {
            for (String file : context.getAssets().list(folder)) {
                int dot = file.lastIndexOf('.');
                // Only the last dot counts and a leading dot is kept, so "a.b.png" gives "a.b" and
                // ".hidden" stays whole; on failure, the names gathered so far are returned.
                names.add(dot > 0 ? file.substring(0, dot) : file);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return names;
    }

    /**
     * The text with each emoji token shown as its image, sized to the edit text's font
     */
    public static CharSequence getEmotionContent(Context context, EditText editText, String text) {
        SpannableString spannable = new SpannableString(text);
        // The font size is cut to an int and then scaled to 130% with integer math, so 40 px gives
        // 52.
        int size = (int) editText.getTextSize() * 13 / 10;
        Matcher matcher = EMOJI_PATTERN.matcher(text);
        while (matcher.find()) {
            // Each token opens its own asset, and try-with-resources closes the stream.
            try (InputStream is = context.getAssets().open(EMOJI_FOLDER + "/" + matcher.group(1) + ".png")) {
                Drawable drawable = Drawable.createFromStream(is, null);
                if (drawable != null) {
                    drawable.setBounds(0, 0, size, size);
                    // The image covers the whole token, brackets included.
                    spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                // not an emoji of ours: the token stays as text
            }
        }
        return spannable;
    }

    public static long getFileSizeInBytes(Context context, File file) {
        // A null or missing file counts as 0 bytes.
        return file != null && file.exists() ? file.length() : 0;
    }

    public static String getFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static boolean isFileSizeGreaterThan100MB(long size) {
        return isFileSizeGreaterThanMB(size, 100);
    }

    public static boolean isFileSizeGreaterThanMB(long size, int mb) {
        // The long factor keeps the product from overflowing int; 100 MB is 104,857,600 bytes, and
        // a size exactly equal to it is not greater.
        return size > mb * 1024L * 1024L;
    }

    /**
     * A picture scaled down to at most 1920 pixels a side as a JPEG in the cache folder; any other
     * file (a video, a GIF, a picture small enough) is returned as it is
     */
    public static File getCompressBitmapPath(Context context, String path) {
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size and type. A file that is not a decodable picture leaves the sizes at
        // -1, so it is returned unchanged below.
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= COMPRESS_MAX_SIDE || "image/gif".equals(options.outMimeType)) {
            return file;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits: 5000 px becomes 2500 and then 1250,
        // so 4 is used.
        while (longest / options.inSampleSize > COMPRESS_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return file;
        }
        // The same source always gets the same name, so an earlier result is overwritten.
        File compressed = new File(context.getCacheDir(), "compress_" + file.getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            // JPEG at quality 80, which drops any transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return compressed;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return file;
        } finally {
            // The bitmap is recycled after compress has written it, and also when writing failed.
            bitmap.recycle();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity manager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
