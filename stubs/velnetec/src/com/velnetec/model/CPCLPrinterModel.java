/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One CPCL label: its size in dots, the direction it prints in, the number of copies and the
 * bitmaps placed on it.
 */
public class CPCLPrinterModel {
    private int mLabelW;
    private int mLabelH;
    private int mNumber = 1;
    private int mPrintfDirection = TSPLPrinterModel.DirectionAngle.ZERO_ANGLE;
    private final List<CPCLSmallBitmapModel> mCPCLSmallBitmapModels = new ArrayList<>();

    public int getLabelW() {
        return mLabelW;
    }

    public void setLabelW(int labelW) {
        mLabelW = labelW;
    }

    public int getLabelH() {
        return mLabelH;
    }

    public void setLabelH(int labelH) {
        mLabelH = labelH;
    }

    public int getNumber() {
        return mNumber;
    }

    public int getPrintfDirection() {
        return mPrintfDirection;
    }

    /**
     * The label's bitmaps; the list itself, so adding to it adds to the label.
     */
    public List<CPCLSmallBitmapModel> getCPCLSmallBitmapModels() {
        return mCPCLSmallBitmapModels;
    }
}
