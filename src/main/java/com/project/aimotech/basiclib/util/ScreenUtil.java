/*
 * Converts dp and sp to pixels and reads the screen width from the app's display metrics, or from
 * the system's when LibraryKit has no context yet.
 */
package com.project.aimotech.basiclib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.project.aimotech.basiclib.LibraryKit;

/**
 * Screen sizes without a Context argument, so field initialisers can use them.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics() {
        if (LibraryKit.getContext() != null) {
            return LibraryKit.getContext().getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * metrics().density);
    }

    public static int sp2px(float sp) {
        // Uses scaledDensity, so the user's font scale enlarges sp sizes but not dp sizes.
        return Math.round(sp * metrics().scaledDensity);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
