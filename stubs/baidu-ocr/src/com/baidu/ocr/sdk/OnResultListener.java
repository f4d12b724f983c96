/* Stand-in for the Baidu OCR SDK: the answer of a request. */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

/**
 * Called once per request: with the result, or with the error that stopped it.
 */
public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
