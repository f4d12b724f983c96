/*
 * Snapshot of a barcode item that extends the text fields; the constructor sets type code 1 and a
 * default textPosition of 2.
 */
package com.project.aimotech.editor.state;

public class BarcodeState extends TextState {
    public int textPosition;
    public int barcodeFormat;
    public int dataType;
    public int excelColIndex;
    public long progress;

    public BarcodeState() {
        type = 1;
        textPosition = 2;
    }
}
