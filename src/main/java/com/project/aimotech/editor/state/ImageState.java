/*
 * Image state built on the icon path; its constructor runs after IconState's, so type 3 is
 * overwritten with 5.
 */
package com.project.aimotech.editor.state;

public class ImageState extends IconState {
    public int colorMode;
    public boolean isTile;

    public ImageState() {
        type = 5;
    }
}
