/*
 * Snapshot of a line item with line style and dash width, under type code 6.
 */
package com.project.aimotech.editor.state;

public class LineState extends State {
    public int lineStyle;
    public int dashWidth;

    public LineState() {
        type = 6;
    }
}
