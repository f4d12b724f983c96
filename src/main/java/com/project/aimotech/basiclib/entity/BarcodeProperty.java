/*
 * Keeps the chosen barcode format and text position in static fields, backed by the
 * "BarcodeProperty" SharedPreferences file. load fills the fields from storage, falling back to
 * CODE_128 and BELOW when a key is absent; save writes both back synchronously with commit. Both
 * calls go through LibraryKit.getContext, so LibraryKit.init must run first or they throw on a
 * null Context.
 */
package com.project.aimotech.basiclib.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.constant.BarcodeFormat;
import com.project.aimotech.basiclib.constant.TextPosition;

public class BarcodeProperty {

    public static int barcodeFormat;
    public static int textPosition;

    public static void load() {
        SharedPreferences preferences = LibraryKit.getContext().getSharedPreferences("BarcodeProperty", Context.MODE_PRIVATE);
        barcodeFormat = preferences.getInt("BarcodeFormat", BarcodeFormat.CODE_128);
        textPosition = preferences.getInt("TextPosition", TextPosition.BELOW);
    }

    public static void save() {
        SharedPreferences.Editor editor = LibraryKit.getContext().getSharedPreferences("BarcodeProperty", Context.MODE_PRIVATE).edit();
        editor.putInt("BarcodeFormat", barcodeFormat);
        editor.putInt("TextPosition", textPosition);
        editor.commit();
    }
}
