/*
 * Abstract multi-view group whose subclasses must apply a typeface by id; refresh does nothing at
 * this level.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;

public abstract class TextGroup extends MulGroup {
    public TextGroup(Context context) {
        super(context);
    }

    public abstract void setTypeface(long id);

    public void refresh() {

    }
}
