/*
 * Declares the shape settings of an editor item: the figure kind, the line width and a fill flag
 * that toggleFill flips.
 */
package com.project.aimotech.editor.abs;

public interface IFigure {

    void setFigure(int figure);

    int getFigure();

    void setLineWidth(float width);

    float getLineWidth();

    void toggleFill();

    boolean isFill();
}
