/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.interfaceCall;

/**
 * Results of a batch of labels.
 */
public interface MultiplePrintfResultCallBack {
    /**
     * 1 all printed, 2 not connected, 3 stopped (cancelled or a label failed).
     */
    void printfCompleteResult(int result);

    /**
     * One label's result (1 printed, 2 failed), its 1-based index and a spare code.
     */
    void printfIndexResult(int result, int index, int code);
}
