package com.project.aimotech.basiclib.util;

/**
 * Millimetres and printer dots, 8 dots a millimetre like PrinterKit.
 */
public class DimenUtil {

    private static final float DOTS_PER_MM = 8;

    /**
     * Rounded to whole dots, like PrinterKit.mm2dot.
     */
    public static int mm2dot(float mm) {
        return Math.round(mm * DOTS_PER_MM);
    }

    /**
     * Not rounded.
     */
    public static float mm2dotx(float mm) {
        return mm * DOTS_PER_MM;
    }

    public static float dot2mm(int dot) {
        return dot / DOTS_PER_MM;
    }
}
