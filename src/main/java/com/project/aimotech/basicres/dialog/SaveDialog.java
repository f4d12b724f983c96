/*
 * Offers cancel, save and save-as choices in a BottomDialog and reports the choice through an
 * optional SaveListener, passing false for save and true for save-as.
 */
package com.project.aimotech.basicres.dialog;

import android.content.Context;

import com.project.aimotech.basicres.R;

/**
 * Save
 *
 */
public class SaveDialog extends BottomDialog {

    private SaveListener mSaveListener;

    public interface SaveListener {
        void saveAs(boolean save_as);
    }

    public SaveDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_save);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            // Dismissing before the callback means the listener runs with the dialog already
            // closed; with no listener set, the tap only closes it.
            dismiss();
            if (mSaveListener != null) {
                mSaveListener.saveAs(false);
            }
        });

        findViewById(R.id.tv_save_as).setOnClickListener(v -> {
            dismiss();
            if (mSaveListener != null) {
                mSaveListener.saveAs(true);
            }
        });
    }

    public void setSaveListener(SaveListener saveListener) {
        mSaveListener = saveListener;
    }

}
