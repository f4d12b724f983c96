/*
 * Records a change to one view's int array value, keeping the arrays before and after, tagged with
 * a caller-supplied operation type.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.abs.IView;

public class ArrayOperation extends Operation {
    public IView obj;
    public int[] oldValue;
    public int[] newValue;

    public ArrayOperation(int oprType, IView obj, int[] oldValue, int[] newValue) {
        super(oprType);
        this.obj = obj;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
