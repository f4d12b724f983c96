/*
 * Asks whether to save, offering don't save, save and save as. Each button first dismisses the
 * dialog, then reports the choice through the optional SelectListener. The close icon only
 * dismisses it, without a callback.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.project.aimotech.basicres.R;

public class AskSaveDialog extends Dialog {

    private SelectListener selectListener;


    public AskSaveDialog(@NonNull Context context) {
        super(context, R.style.dialog_confirm);
        setContentView(R.layout.dialog_ask_save);
        findViewById(R.id.btn_not_save).setOnClickListener(v -> {
            dismiss();
            if (selectListener != null) {
                selectListener.onCancel();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            dismiss();
            if (selectListener != null) {
                selectListener.onSave();
            }
        });
        findViewById(R.id.btn_sava_as).setOnClickListener(v -> {
            dismiss();
            if (selectListener != null) {
                selectListener.onSaveAs();
            }
        });
        // Closing here reports nothing to the listener, unlike the three choice buttons.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * onCancel is the "not save" button; the close icon does not call it.
     */
    public interface SelectListener {
        void onCancel();

        void onSave();

        void onSaveAs();
    }
}
