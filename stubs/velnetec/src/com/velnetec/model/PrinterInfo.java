/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.model;

/**
 * What the printer last reported about itself, read from its TSPL status byte.
 */
public class PrinterInfo {
    /**
     * Status bit set while the printer has no paper.
     */
    private static final int STATUS_PAPER_OUT = 0x04;

    private final PaperState mPaperState;

    /**
     * Info not read yet.
     */
    public PrinterInfo() {
        mPaperState = PaperState.UNKNOWN_PAPER_STATE;
    }

    /**
     * From the status byte the printer answers to ESC ! ?.
     */
    public PrinterInfo(int status) {
        mPaperState = (status & STATUS_PAPER_OUT) != 0 ? PaperState.MISSING_PAPER_STATE : PaperState.NORMAL_PAPER_STATE;
    }

    public PaperState getPaperState() {
        return mPaperState;
    }

    public enum PaperState {
        UNKNOWN_PAPER_STATE,
        NORMAL_PAPER_STATE,
        MISSING_PAPER_STATE
    }
}
