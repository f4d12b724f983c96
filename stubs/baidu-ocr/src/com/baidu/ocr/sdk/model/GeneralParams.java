/* Stand-in for the Baidu OCR SDK: what to recognise. */
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * A recognition request: the picture file, and whether to turn it upright first.
 */
public class GeneralParams {

    private boolean mDetectDirection;
    private File mImageFile;

    public void setDetectDirection(boolean detectDirection) {
        mDetectDirection = detectDirection;
    }

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }
}
