/*
 * Records an operation on a set of drag views under a caller-supplied type code, holding the views
 * themselves and no values.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.dragview.DragView;

import java.util.Set;

public class ViewOperation extends Operation {
    public Set<DragView> objs;

    public ViewOperation(int oprType, Set<DragView> objs) {
        super(oprType);
        this.objs = objs;
    }
}
