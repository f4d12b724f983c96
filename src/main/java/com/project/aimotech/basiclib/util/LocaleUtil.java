package com.project.aimotech.basiclib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.project.aimotech.basiclib.LibraryKit;

import java.util.Locale;

/**
 * The app language: a saved choice, or the system's when none is saved (auto). The saved choice
 * is loaded on first use.
 */
public class LocaleUtil {

    private static final String PREFS = "Locale";
    private static final String KEY_LANGUAGE = "Language";
    private static final String KEY_COUNTRY = "Country";

    /**
     * True when no language is saved and the system's is followed.
     */
    public static boolean mIsAuto = true;

    private static Locale mLocale;
    private static boolean mLoaded;

    private static void load() {
        if (mLoaded || LibraryKit.getContext() == null) return;
        mLoaded = true;
        SharedPreferences preferences = LibraryKit.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String language = preferences.getString(KEY_LANGUAGE, null);
        mIsAuto = language == null;
        mLocale = mIsAuto ? null : new Locale(language, preferences.getString(KEY_COUNTRY, ""));
    }

    /**
     * The saved locale, or the system's in auto mode.
     */
    public static Locale getLocale() {
        load();
        if (mIsAuto || mLocale == null) {
            return Resources.getSystem().getConfiguration().locale;
        }
        return mLocale;
    }

    /**
     * The country code of the locale, or its language when it has no country; never null.
     */
    public static String getRegion() {
        Locale locale = getLocale();
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getCountry();
    }

    /**
     * Applies a language to the context's resources without saving it; a null language means the
     * system's.
     */
    public static void setLanguage(Context context, String language, String country) {
        Locale locale = language == null
                ? Resources.getSystem().getConfiguration().locale
                : new Locale(language, country == null ? "" : country);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Saves the choice; null means auto.
     */
    public static void saveLocale(Locale locale) {
        load();
        mIsAuto = locale == null;
        mLocale = locale;
        if (LibraryKit.getContext() == null) return;
        SharedPreferences.Editor editor = LibraryKit.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (locale == null) {
            editor.remove(KEY_LANGUAGE).remove(KEY_COUNTRY);
        } else {
            editor.putString(KEY_LANGUAGE, locale.getLanguage()).putString(KEY_COUNTRY, locale.getCountry());
        }
        editor.commit();
    }
}
