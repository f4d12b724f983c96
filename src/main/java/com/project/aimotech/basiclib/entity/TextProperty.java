/*
 * Holds the current text styling as static fields: typeface id, size, alignment, four style flags
 * and three spacing values. These are persisted in the "TextProperty" preferences file. load reads
 * each key with a fallback default, and save writes every field back and commits synchronously.
 * The key strings in load and save must match exactly, including the capital L in "UnderLine";
 * renaming one orphans previously saved values.
 */
package com.project.aimotech.basiclib.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.constant.TextAlign;

public class TextProperty {

    public static long typefaceId;
    public static int textSize;
    public static int textAlignment;
    public static boolean bold;
    public static boolean italic;
    public static boolean underline;
    public static boolean lineThrough;
    public static float lineSpacingMult;
    public static float lineSpacingAdd;
    public static float letterSpacing;

    /**
     * Sentinel stored in lineSpacingAdd when no value has been saved; as a negative it sits
     * outside any ordinary spacing value.
     */
    public static final float INVALID_VALUE = -1f;
    public static final float MAX_VALUE = 50;

    public static void load() {
        SharedPreferences preferences = LibraryKit.getContext().getSharedPreferences("TextProperty", Context.MODE_PRIVATE);

        typefaceId = preferences.getLong("TypefaceID", 0);
        // Falls back to 3, an int, when nothing is saved.
        textSize = preferences.getInt("TextSize", 3);
        // Stores a TextAlign code (LEFT is 0), not an Alignment TEXT_ALIGN code (6 to 8).
        textAlignment = preferences.getInt("TextAlignment", TextAlign.LEFT);
        //字体属性
        bold = preferences.getBoolean("Bold", false);
        italic = preferences.getBoolean("Italic", false);
        underline = preferences.getBoolean("UnderLine", false);
        lineThrough = preferences.getBoolean("LineThrough", false);
        //排版属性
        lineSpacingMult = preferences.getFloat("LineSpacingMult", 1.0f);
        // Defaults to INVALID_VALUE (-1) rather than 0, so an absent value stays distinguishable
        // from a stored zero; save writes the sentinel back unchanged if it was never replaced.
        lineSpacingAdd = preferences.getFloat("LineSpacingAdd", INVALID_VALUE);
        letterSpacing = preferences.getFloat("LetterSpacing", 0.3f);
    }

    public static void save() {
        SharedPreferences.Editor editor = LibraryKit.getContext().getSharedPreferences("TextProperty", Context.MODE_PRIVATE).edit();
        // Written with putLong to match the getLong read in load; reading a key with a different
        // type than it was stored with throws ClassCastException.
        editor.putLong("TypefaceID", typefaceId);

        editor.putInt("TextSize", textSize);
        editor.putInt("TextAlignment", textAlignment);

        editor.putBoolean("Bold", bold);
        editor.putBoolean("Italic", italic);
        editor.putBoolean("UnderLine", underline);
        editor.putBoolean("LineThrough", lineThrough);

        editor.putFloat("LineSpacingMult", lineSpacingMult);
        editor.putFloat("LineSpacingAdd", lineSpacingAdd);
        editor.putFloat("LetterSpacing", letterSpacing);
        editor.commit();
    }
}
