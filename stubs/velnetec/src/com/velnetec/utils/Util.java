/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.utils;

import android.graphics.PointF;

/**
 * Geometry helpers.
 */
public class Util {

    /**
     * The point p turned about center by degree, clockwise on screen (y grows downwards), the
     * same sense as Matrix.setRotate.
     */
    public static PointF getRotatePointF(PointF center, PointF p, double degree) {
        double radians = Math.toRadians(degree);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double dx = p.x - center.x;
        double dy = p.y - center.y;
        // Rounded to 1/1000 so quarter turns land on whole dots instead of 259.99999.
        float x = (float) (Math.round((center.x + dx * cos - dy * sin) * 1000) / 1000.0);
        float y = (float) (Math.round((center.y + dx * sin + dy * cos) * 1000) / 1000.0);
        return new PointF(x, y);
    }
}
