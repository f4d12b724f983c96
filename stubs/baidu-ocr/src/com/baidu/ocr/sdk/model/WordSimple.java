/* Stand-in for the Baidu OCR SDK: one recognised line. */
package com.baidu.ocr.sdk.model;

/**
 * The text of one recognised line.
 */
public class WordSimple {

    private final String mWords;

    public WordSimple(String words) {
        mWords = words;
    }

    public String getWords() {
        return mWords;
    }
}
