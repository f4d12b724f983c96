/* Stand-in for the Baidu OCR SDK: a refused or failed request. */
package com.baidu.ocr.sdk.exception;

/**
 * Why an OCR request failed.
 */
public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}
