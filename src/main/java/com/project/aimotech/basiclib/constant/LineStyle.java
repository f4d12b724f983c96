/*
 * Integer codes for line styles: SOLID is 1 and DOTTED is 2.
 */
package com.project.aimotech.basiclib.constant;

public class LineStyle {
    public static final int SOLID = 1;
    public static final int DOTTED = 2;
}
