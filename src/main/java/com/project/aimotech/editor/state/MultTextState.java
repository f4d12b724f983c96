/*
 * Text state with line and letter spacing plus data-source fields. It sets no type code, so type
 * stays 0 unless a subclass sets it.
 */
package com.project.aimotech.editor.state;

public class MultTextState extends TextState {
    public float lineSpacingMult = 1.0f;
    public float lineSpacingAdd = -1.0f;
    public float letterSpacing;
    public int dataType;
    public int excelColIndex;
    public long progress;
}
