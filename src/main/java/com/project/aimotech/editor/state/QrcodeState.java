/*
 * Snapshot of a QR code item with error correction, content and data-source fields, under type
 * code 2; it extends State directly rather than TextState.
 */
package com.project.aimotech.editor.state;

public class QrcodeState extends State {
    public int errorCorrection;
    public int dataType;
    public String content;
    public int excelColIndex;
    public long progress;

    public QrcodeState() {
        type = 2;
    }
}
