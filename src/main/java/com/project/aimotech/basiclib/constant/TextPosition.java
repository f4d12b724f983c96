/*
 * Text position codes 0 to 2; BarcodeProperty defaults to BELOW.
 */
package com.project.aimotech.basiclib.constant;

public class TextPosition {
    public static final int NULL = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
}
