/*
 * Lets a caller pass a text size index to a panel.
 */
package com.project.aimotech.m110.editor.expand.group;

public interface ITextGroup {
    void setTextSizeIndex(int index);
}
