/*
 * Records a change to one int property of one view, keeping the values before and after, under a
 * caller-supplied operation type.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.abs.IView;

public class IntOperation extends Operation {
    public IView obj;
    public int oldValue;
    public int newValue;

    public IntOperation(int oprType, IView obj, int oldValue, int newValue) {
        super(oprType);
        this.obj = obj;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
