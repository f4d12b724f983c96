/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.interfaceCall;

/**
 * Result of one print or setting job: 1 done, 2 the printer reported a fault or did not answer,
 * 3 not connected, 4 nothing to print.
 */
public interface PrintfResultCallBack {
    void callBack(int result);
}
