/*
 * Base snapshot of an item's type code, integer position, size and degree; subclass constructors
 * set the type.
 */
package com.project.aimotech.editor.state;

public class State {
    public int type;
    public int x;
    public int y;
    public int width;
    public int height;
    public int degree;
}
