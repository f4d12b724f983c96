/*
 * Declares the text styling of an editor item: size, a typeface held as a long index, bold,
 * italic, underline, strike-through and int alignment. Besides the direct size, a size index can
 * be read and set.
 */
package com.project.aimotech.editor.abs;

public interface IText {

    void setTextSize(int textSize);

    int getTextSize();

    long getTypeface();

    void setTypeface(long typefaceIndex);

    boolean isBold();

    void setBold(boolean isBold);

    boolean isItalic();

    void setItalic(boolean isItalic);

    boolean isUnderLine();

    void setUnderLine(boolean isUnderLine);

    boolean isLineThrough();

    void setLineThrough(boolean isLineThrough);

    void setTextAlign(int align);

    int getTextAlign();

    int getTextSizeIndex();

    boolean setTextSizeIndex(int index);//返回是否设置成功
}
