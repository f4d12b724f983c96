/*
 * Caches android Typeface objects by font id in a static map, loading each through
 * FileManager.getTypeface on first request.
 */
package com.project.aimotech.basiclib.loader;

import android.graphics.Typeface;

import com.project.aimotech.basiclib.manager.FileManager;

import java.util.HashMap;
import java.util.Map;

public class TypefaceLoader {

    private static Map<Long, Typeface> mMapTypeface = new HashMap<>();

    public static Typeface load(long typefaceId) {
        Typeface typeface = mMapTypeface.get(typefaceId);
        // The first result is kept, so an id loaded before its font file existed keeps the
        // fallback font until clear() is called.
        if (typeface == null) {
            typeface = FileManager.getTypeface(typefaceId);
            mMapTypeface.put(typefaceId, typeface);
        }
        return typeface;
    }

    public static void clear() {
        mMapTypeface.clear();
    }
}
