/* Stand-in for the Baidu OCR SDK: a cloud service behind an access token that is never granted here. */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;

/**
 * Text recognition by the maker's cloud. Its servers and licence cannot be had here, so the token
 * request is always refused, and recognition, which needs the token, fails too.
 */
public class OCR {

    private static OCR sInstance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    /**
     * Asks the cloud for an access token; refused: the listener gets onError.
     */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError("No access token: the OCR service cannot be reached"));
    }

    /**
     * Recognises the text of params' picture. It needs the access token, which is never granted
     * here, so the listener gets onError.
     */
    public void recognizeAccurate(GeneralParams params, OnResultListener<GeneralResult> listener) {
        listener.onError(new OCRError("No access token: the OCR service cannot be reached"));
    }
}
