package com.project.aimotech.basiclib.util;

/**
 * Text sizes in printer dots, chosen by index. Index 3 is the default (TextProperty.textSize).
 */
public class TextSizeUtil {

    // 2, 2.5, 3, 3.5, 4, 4.5, 5, 6, 7, 8, 9, 10, 12, 14, 16, 20 mm at 8 dots a mm
    private static final int[] SIZES = {16, 20, 24, 28, 32, 36, 40, 48, 56, 64, 72, 80, 96, 112, 128, 160};

    /**
     * The size for an index; 0 for an index outside the table.
     */
    public static int getTextSize(int index) {
        if (index < 0 || index >= SIZES.length) return 0;
        return SIZES[index];
    }

    /**
     * The index of exactly this size, or -1.
     */
    public static int getTextSizeIndex(int size) {
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i] == size) return i;
        }
        return -1;
    }
}
