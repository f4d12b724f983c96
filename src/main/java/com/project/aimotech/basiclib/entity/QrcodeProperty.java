/*
 * Holds the QR error-correction level in one static field, persisted in the "QrcodeProperty"
 * preferences file. load restores it, defaulting to ErrorCorrection.M, and save commits it
 * synchronously. LibraryKit.init must run before either call.
 */
package com.project.aimotech.basiclib.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.constant.ErrorCorrection;

public class QrcodeProperty {

    public static int errorCorrection;

    public static void load() {
        SharedPreferences preferences = LibraryKit.getContext().getSharedPreferences("QrcodeProperty", Context.MODE_PRIVATE);
        errorCorrection = preferences.getInt("ErrorCorrection", ErrorCorrection.M);
    }

    public static void save() {
        SharedPreferences.Editor editor = LibraryKit.getContext().getSharedPreferences("QrcodeProperty", Context.MODE_PRIVATE).edit();
        editor.putInt("ErrorCorrection", errorCorrection);
        editor.commit();
    }
}
