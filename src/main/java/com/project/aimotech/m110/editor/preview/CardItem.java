/*
 * Holds a pair of resource ids, one for a title and one for a text; only the text id can be read
 * back.
 */
package com.project.aimotech.m110.editor.preview;

public class CardItem {
    private int mTextResource;
    private int mTitleResource;


    public CardItem(int titleResource, int textResource) {
        mTitleResource = titleResource;
        mTextResource = textResource;
    }


    public int getText() {
        return mTextResource;
    }
}
