/*
 * Text fields shared by the text-based states. textSizeIndex starts at -1 and every other field at
 * its Java default; no constructor here sets type, so it stays 0.
 */
package com.project.aimotech.editor.state;

public class TextState extends State {
    public String content;
    public int textSize;
    public int textSizeIndex = -1;
    public long typefaceId;
    public int textAlign;
    public boolean isBold;
    public boolean isItalic;
    public boolean isLineThrough;
    public boolean isUnderLine;
}
