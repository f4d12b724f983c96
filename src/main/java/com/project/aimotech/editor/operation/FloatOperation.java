/*
 * Records a change to one float property of one view, keeping the values before and after, under a
 * caller-supplied operation type.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.abs.IView;

public class FloatOperation extends Operation {
    public IView obj;
    public float oldValue;
    public float newValue;

    public FloatOperation(int oprType, IView obj, float oldValue, float newValue) {
        super(oprType);
        this.obj = obj;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
