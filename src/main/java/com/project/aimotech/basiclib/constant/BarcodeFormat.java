/*
 * Integer codes 0 to 5 for barcode symbologies; BarcodeProperty falls back to CODE_128 when
 * nothing is saved.
 */
package com.project.aimotech.basiclib.constant;

public class BarcodeFormat {
    public static final int CODE_128 = 0;
    public static final int CODE_39 = 1;
    public static final int CODABAR = 2;
    public static final int EAN_8 = 3;
    public static final int EAN_13 = 4;
    public static final int UPC_A = 5;
}
