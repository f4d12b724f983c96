/* Stand-in for the Baidu OCR SDK: the answer of a recognition. */
package com.baidu.ocr.sdk.model;

import java.util.List;

/**
 * The lines found in the picture, top to bottom.
 */
public class GeneralResult {

    private final List<? extends WordSimple> mWordList;

    public GeneralResult(List<? extends WordSimple> wordList) {
        mWordList = wordList;
    }

    public List<? extends WordSimple> getWordList() {
        return mWordList;
    }
}
