/*
 * Static entry points to native bitmap routines for grayscale, black-and-white thresholding and
 * dithered black and white; each hands the bitmap to native code and returns nothing. The XBitmap
 * library is loaded when the class is initialised, and the one-argument dither asks for
 * multithreaded work.
 */
package com.project.aimotech.lens;

import android.graphics.Bitmap;

public class XBitmapUtil {
    /**
     * 转成单色图
     * @param bitmap
     */
    public static void bgr2Gray(Bitmap bitmap) {
        nBgr2Gray(bitmap);
    }

    /**
     * 转成单色二值图
     * @param bitmap
     */
    public static void threshold(Bitmap bitmap) {
        nThreshold(bitmap);
    }

    /**
     * 转成单色二值图，并做抖动优化
     * @param bitmap
     */
    public static void dither(Bitmap bitmap) {
        nDither(bitmap, true);
    }

    public static void dither(Bitmap bitmap, boolean multi) {
        nDither(bitmap, multi);
    }

    private static native void nBgr2Gray(Bitmap bitmap);
    private static native void nThreshold(Bitmap bitmap);
    private static native void nDither(Bitmap bitmap, boolean multiThread);

    static {
        System.loadLibrary("XBitmap");
    }
}
