/*
 * QR error-correction levels L, M, Q and H, numbered 1 to 4.
 */
package com.project.aimotech.basiclib.constant;

public class ErrorCorrection {
    public static final int L = 1;
    public static final int M = 2;
    public static final int Q = 3;
    public static final int H = 4;
}
