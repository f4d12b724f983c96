/*
 * Records a change to the float value at position index of one view, keeping old and new values;
 * this class does not check the index range.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.abs.IView;

public class IndexOperation extends Operation {
    public IView obj;
    public int index;
    public float oldValue;
    public float newValue;

    public IndexOperation(int oprType, IView obj, int index, float oldValue, float newValue) {
        super(oprType);
        this.obj = obj;
        this.index = index;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
