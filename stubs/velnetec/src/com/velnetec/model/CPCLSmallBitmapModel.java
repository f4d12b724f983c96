/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.model;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * A bitmap on a CPCL label: position and size in dots, its own turn in clockwise degrees and the
 * point it turns about (null: its centre).
 */
public class CPCLSmallBitmapModel {
    private Bitmap mBitmap;
    private int mX;
    private int mY;
    private int mWD;
    private int mHT;
    private int mRotate;
    private PointF mRotatePoint;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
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

    public int getWD() {
        return mWD;
    }

    public void setWD(int wd) {
        mWD = wd;
    }

    public int getHT() {
        return mHT;
    }

    public void setHT(int ht) {
        mHT = ht;
    }

    public int getRotate() {
        return mRotate;
    }

    public PointF getRotatePoint() {
        return mRotatePoint;
    }
}
