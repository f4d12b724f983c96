/*
 * Base for panels that ignore the selected element: showProperty does nothing.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;

import com.project.aimotech.editor.dragview.DragView;

public abstract class ControlGroup extends Group {
    public ControlGroup(Context context) {
        super(context);
    }

    @Override
    public void showProperty(DragView dragView) {

    }
}
