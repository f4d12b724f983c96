/*
 * Snapshot of a grid with line width, row heights, column widths and cells, under type code 4; all
 * three lists start null.
 */
package com.project.aimotech.editor.state;

import java.util.List;

public class GridState extends State {
    public float lineWidth;
    public List<Float> rowHeights;
    public List<Float> colWidths;
    public List<CellState> cells;

    public GridState() {
        type = 4;
    }
}
