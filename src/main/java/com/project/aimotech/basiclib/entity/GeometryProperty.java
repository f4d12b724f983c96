/*
 * Holds a shape kind, a padding flag and a line width as static fields, stored in the
 * "GeometryProperty" preferences file. load reads them with defaults RECTANGLE, false and 0.4;
 * save writes all three and commits synchronously. Until load runs the fields keep Java defaults
 * (0, false, 0.0), and both methods need LibraryKit.init first.
 */
package com.project.aimotech.basiclib.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.constant.Figure;

public class GeometryProperty {
    public static int figure;
    public static boolean padding;
    public static float lineWidth;

    public static void load() {
        SharedPreferences preferences = LibraryKit.getContext().getSharedPreferences("GeometryProperty", Context.MODE_PRIVATE);
        figure = preferences.getInt("Figure", Figure.RECTANGLE);
        padding = preferences.getBoolean("Padding", false);
        lineWidth = preferences.getFloat("LineWidth", 0.4f);
    }

    public static void save() {
        SharedPreferences.Editor editor = LibraryKit.getContext().getSharedPreferences("GeometryProperty", Context.MODE_PRIVATE).edit();
        editor.putInt("Figure", figure);
        editor.putBoolean("Padding", padding);
        editor.putFloat("LineWidth", lineWidth);

        editor.commit();
    }
}
