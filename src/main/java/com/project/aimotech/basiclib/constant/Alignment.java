/*
 * Alignment codes share one int range: ALIGN_ values 0 to 5 cover horizontal and vertical
 * placement, and TEXT_ALIGN_ values 6 to 8 follow them.
 */
package com.project.aimotech.basiclib.constant;

public class Alignment {

    public static final int ALIGN_LEFT = 0, TEXT_ALIGN_LEFT = 6;
    public static final int ALIGN_HOR_CENTER = 1, TEXT_ALIGN_CENTER = 7;
    public static final int ALIGN_RIGHT = 2, TEXT_ALIGN_RIGHT = 8;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_VER_CENTER = 4;
    public static final int ALIGN_BOTTOM = 5;
}
