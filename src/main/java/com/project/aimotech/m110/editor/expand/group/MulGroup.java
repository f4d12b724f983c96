/*
 * Adds a refresh hook to Group for panels that reload their values on request.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;

public abstract class MulGroup extends Group {
    public MulGroup(Context context) {
        super(context);
    }

    public abstract void refresh();
}
