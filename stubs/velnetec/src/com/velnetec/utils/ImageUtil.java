/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for building print jobs.
 */
public class ImageUtil {

    /**
     * Scales the bitmap to width x height, then turns it clockwise by rotate degrees; a quarter
     * turn swaps the result's width and height.
     */
    public static Bitmap handleBitmap(Bitmap bitmap, int width, int height, int rotate) {
        Matrix matrix = new Matrix();
        matrix.setScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (rotate % 360 != 0) {
            matrix.postRotate(rotate);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a PNG named name into the folder dir, making the folder if needed.
     * False when it could not be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String name, String dir) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
