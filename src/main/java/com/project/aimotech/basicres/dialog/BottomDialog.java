package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.project.aimotech.basicres.R;

/**
 * A dialog that sits at the bottom of the screen across its full width. Subclasses set their own
 * content view.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(@NonNull Context context) {
        super(context, R.style.dialog_bottom);
    }

    /**
     * Set here rather than in the constructor: setContentView lays a floating window out as wrap
     * content, which would undo the full width.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
