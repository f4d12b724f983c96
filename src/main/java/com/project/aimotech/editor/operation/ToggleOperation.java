/*
 * Records a toggle on one view, keeping only the view and the type code, with no value before or
 * after.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.abs.IView;

public class ToggleOperation extends Operation {
    public IView iView;

    public ToggleOperation(int oprType, IView iView) {
        super(oprType);
        this.iView = iView;
    }
}
