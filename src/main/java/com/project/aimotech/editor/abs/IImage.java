/*
 * Declares an image item's int color mode and a tile flag that toggleTile flips.
 */
package com.project.aimotech.editor.abs;

public interface IImage {

    void setColorMode(int colormode);

    int getColorMode();

    void toggleTile();

    boolean isTile();
}
