/*
 * Text alignment codes 0 to 2, numbered differently from Alignment's TEXT_ALIGN values 6 to 8.
 */
package com.project.aimotech.basiclib.constant;

public class TextAlign {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int CENTER = 2;
}
