/* Stand-in for the Baidu OCR SDK: one recognised line of an accurate recognition. */
package com.baidu.ocr.sdk.model;

/**
 * A line found by the accurate recognition.
 */
public class Word extends WordSimple {

    public Word(String words) {
        super(words);
    }
}
