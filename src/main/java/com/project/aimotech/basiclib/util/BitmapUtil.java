package com.project.aimotech.basiclib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import java.lang.reflect.InvocationTargetException;

public class BitmapUtil {

    /**
     * The view drawn at its own size (not its on-screen scale), black on an opaque white ground,
     * as it prints: the printer reads a transparent pixel as black. The bitmap is mutable.
     */
    public static Bitmap getBitmap(View view) {
        setPrintMode(view, true);
        try {
            return render(view, Color.WHITE);
        } finally {
            setPrintMode(view, false);
        }
    }

    /**
     * A view with a print mode (the label editor: its images then draw from their full-size
     * bitmaps) is switched to it while printed. Called by name, as basiclib cannot import the
     * editor; other views draw as they are.
     */
    private static void setPrintMode(View view, boolean printMode) {
        try {
            view.getClass().getMethod("setPrintMode", boolean.class).invoke(view, printMode);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            // no print mode
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * The view drawn at its own size over a transparent ground, for the saved thumbnail.
     */
    public static Bitmap getBitmapP(View view) {
        return render(view, Color.TRANSPARENT);
    }

    private static Bitmap render(View view, int ground) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(ground);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Decodes a file so that its longer side is size; 0 or less keeps the full size. Null when
     * the path cannot be decoded.
     */
    public static Bitmap loadBitmap(String path, int size) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) return null;
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        options.inSampleSize = 1;
        while (size > 0 && longer / (options.inSampleSize * 2) >= size) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || size <= 0) return bitmap;
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale == 1f) return bitmap;
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Turned clockwise by degrees; a multiple of 360 gives the same bitmap back.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
