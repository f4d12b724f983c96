/*
 * Integer codes 1 to 4 for shape kinds; GeometryProperty defaults to RECTANGLE.
 */
package com.project.aimotech.basiclib.constant;

public class Figure {

    public static final int RECTANGLE = 1;
    public static final int ROUND_RECTANGLE = 2;
    public static final int OVAL = 3;
    public static final int CIRCLE = 4;
}
