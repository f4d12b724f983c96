/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One TSPL label: its size in mm, the direction it prints in, the number of copies and the
 * bitmaps placed on it.
 */
public class TSPLPrinterModel {
    private int mLabelW;
    private int mLabelH;
    private int mPrintfDirection = DirectionAngle.ZERO_ANGLE;
    private int mPrintfNumber = 1;
    private final List<TSPLSmallBitmapModel> mPrintfModels = new ArrayList<>();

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

    public int getPrintfDirection() {
        return mPrintfDirection;
    }

    /**
     * Clockwise degrees: 0, 90, 180 or 270.
     */
    public void setPrintfDirection(int printfDirection) {
        mPrintfDirection = printfDirection;
    }

    public int getPrintfNumber() {
        return mPrintfNumber;
    }

    public void setPrintfNumber(int printfNumber) {
        mPrintfNumber = printfNumber;
    }

    public List<TSPLSmallBitmapModel> getPrintfModels() {
        return mPrintfModels;
    }

    public void addPrintfModel(TSPLSmallBitmapModel model) {
        mPrintfModels.add(model);
    }

    /**
     * Print directions, in clockwise degrees.
     */
    public interface DirectionAngle {
        int ZERO_ANGLE = 0;
        int NINETY_ANGLE = 90;
        int TOW_HUNDRED_SEVENTY = 270;
    }
}
