package com.project.aimotech.basiclib.util;

import android.content.Context;

import java.text.NumberFormat;

public class StringUtil {

    /**
     * True for null or no characters.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * The number written the way the context's language writes numbers.
     */
    public static String i18nNumber(Context context, int number) {
        return NumberFormat.getIntegerInstance(context.getResources().getConfiguration().locale)
                .format(number);
    }
}
