/*
 * Grid cell text state with row and column offsets and indexes; type keeps its default of 0.
 */
package com.project.aimotech.editor.state;

public class CellState extends MultTextState {
    public int colOffset;
    public int rowOffset;
    public int colIndex;
    public int rowIndex;
}
