/*
 * Snapshot of a figure item with line width, tiling flag and figure kind, under type code 8.
 */
package com.project.aimotech.editor.state;

public class FigureState extends State {
    public float lineWidth;
    public boolean isTile;
    public int figure;

    public FigureState() {
        type = 8;
    }
}
