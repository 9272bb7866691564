/*
 * Turns a stored short language code into a Locale and builds a context whose resources use that
 * locale. setCustomLanguage has to be called before applyCustomLanguage; with no code set, or an
 * unknown one, applyCustomLanguage returns null and the caller has to keep its own context. How
 * the locale is applied depends on the API level, and convertLanguageLocal matches codes without
 * regard to case.
 */
package com.t4f.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleHelper {

    private static final String TAG = "LocalHelper";
    /**
     * Code set by setCustomLanguage; it stays null until then and is read again on each
     * applyCustomLanguage call.
     */
    private static String sCustomLanguage;

    public static void setCustomLanguage(String language) {
        sCustomLanguage = language;
    }

    /**
     * Wraps the context with the custom language locale.
     *
     * @return null if no custom language is set or it is not supported
     */
    public static ContextWrapper applyCustomLanguage(Context context) {

        Locale locale = convertLanguageLocal(sCustomLanguage);

        if (locale == null) {
            return null;
        }

        Resources res = context.getResources();
        // Works on a copy, so the newer paths leave the resources' own configuration unchanged.
        Configuration configuration = new Configuration(res.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            // This also sets the process-wide default locale list, which reaches beyond the
            // returned context.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            // Below API 17 there is no configuration context, so the shared Resources are updated
            // in place and the original context is wrapped.
            configuration.locale = locale;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return new ContextWrapper(context);

    }

    /**
     * Returns null for null or unmatched input, e.g. "cn" or "CN" give Locale.SIMPLIFIED_CHINESE,
     * while "zh" gives Chinese with no region.
     */
    private static Locale convertLanguageLocal(String language) {
        LogUtil.d(TAG, " convertLanguageLocal language=" + language);

        if (language == null) {
            return null;
        }

        if (language.equalsIgnoreCase("cn")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (language.equalsIgnoreCase("de")) {
            return new Locale("de");
        } else if (language.equalsIgnoreCase("fr")) {
            return new Locale("fr");
        } else if (language.equalsIgnoreCase("po")) {
            // Several input codes differ from the locale codes they produce: "po" gives "pt", "sp"
            // gives "es", "jp" gives "ja" and "kr" gives "ko".
            return new Locale("pt");
        }else if (language.equalsIgnoreCase("pl")) {
            return new Locale("pl");
        }else if (language.equalsIgnoreCase("zh")) {
            return new Locale("zh");
        }else if (language.equalsIgnoreCase("id")) {
            // "id" is mapped to the tag "in", not passed through unchanged.
            return new Locale("in");
        }else if (language.equalsIgnoreCase("sp")) {
            return new Locale("es");
        }else if (language.equalsIgnoreCase("ru")) {
            return new Locale("ru");
        }else if (language.equalsIgnoreCase("ar")) {
            return new Locale("ar");
        }else if (language.equalsIgnoreCase("tr")) {
            return new Locale("tr");
        }else if (language.equalsIgnoreCase("vi")) {
            return new Locale("vi");
        }else if (language.equalsIgnoreCase("th")) {
            return new Locale("th");
        }else if (language.equalsIgnoreCase("it")) {
            return new Locale("it");
        }else if (language.equalsIgnoreCase("en")) {
            return new Locale("en");
        }else if (language.equalsIgnoreCase("jp")) {
            return new Locale("ja");
        }else if (language.equalsIgnoreCase("kr")) {
            return new Locale("ko");
        } else {//default
            return null;
        }

    }

}
