/*
 * Records a move of a set of drag views, fixed to OPR_TYPE_MOVE; every view in the set shares the
 * same offsetX and offsetY.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.dragview.DragView;

import java.util.Set;

public class MoveOperation extends Operation {
    public Set<DragView> objs;
    public float offsetX;
    public float offsetY;

    public MoveOperation(Set<DragView> objs, float offsetX, float offsetY) {
        super(OPR_TYPE_MOVE);
        this.objs = objs;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
