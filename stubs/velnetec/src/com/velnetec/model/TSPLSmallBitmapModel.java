/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.model;

import android.graphics.Bitmap;

/**
 * A bitmap on a TSPL label: position and size in mm; the bitmap is scaled to that size.
 */
public class TSPLSmallBitmapModel {
    private Bitmap mBitmap;
    private int mBitmapW;
    private int mBitmapH;
    private int mX;
    private int mY;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int getBitmapW() {
        return mBitmapW;
    }

    public void setBitmapW(int bitmapW) {
        mBitmapW = bitmapW;
    }

    public int getBitmapH() {
        return mBitmapH;
    }

    public void setBitmapH(int bitmapH) {
        mBitmapH = bitmapH;
    }

    public int getX() {
        return mX;
    }

    public void setX(int x) {
        mX = x;
    }

    public int getY() {
        return mY;
    }

    public void setY(int y) {
        mY = y;
    }

    /**
     * Turns of a bitmap on its label, in clockwise degrees.
     */
    public interface RotateAngle {
        int NINETY_ANGLE = 90;
        int ONE_HUNDRED_EIGHTY = 180;
        int TOW_HUNDRED_SEVENTY = 270;
    }
}
