/*
 * Declares getters and setters for a line's int style code and dash width.
 */
package com.project.aimotech.editor.abs;

public interface ILine {

    int getLineStyle();

    void setLineStyle(int lineStyle);

    int getDashWidth();

    void setDashWidth(int dashWidth);
}
