/*
 * Integer codes 1 to 4 for image colour modes; ImageProperty defaults to ORIGINAL.
 */
package com.project.aimotech.basiclib.constant;

public class ColorMode {
    public static final int ORIGINAL = 1;
    public static final int GRAY = 2;
    public static final int THRESHOLD = 3;
    public static final int DITHER = 4;
}
