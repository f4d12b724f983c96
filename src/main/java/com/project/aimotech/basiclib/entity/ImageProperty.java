/*
 * Holds the image colour mode and the fitXY flag as static fields, backed by the "ImageProperty"
 * preferences file. load restores them with defaults ORIGINAL and false, and save commits both
 * synchronously. LibraryKit.init must run before either call.
 */
package com.project.aimotech.basiclib.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.constant.ColorMode;

public class ImageProperty {

    public static int colorMode;
    public static boolean fitXY;

    public static void load() {
        SharedPreferences preferences = LibraryKit.getContext().getSharedPreferences("ImageProperty", Context.MODE_PRIVATE);

        colorMode = preferences.getInt("ColorMode", ColorMode.ORIGINAL);
        fitXY = preferences.getBoolean("FitXY", false);
    }

    public static void save() {
        SharedPreferences.Editor editor = LibraryKit.getContext().getSharedPreferences("ImageProperty", Context.MODE_PRIVATE).edit();
        editor.putInt("ColorMode", colorMode);
        editor.putBoolean("FitXY", fitXY);
        editor.commit();
    }
}
