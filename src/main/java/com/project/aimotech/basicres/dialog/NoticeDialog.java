/*
 * Shows a notice laid out by dialog_notice and closes it when its confirm button is tapped; no
 * result is reported back to the caller.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.project.aimotech.basicres.R;

/**
 * Notice
 *
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(@NonNull Context context) {
        super(context, R.style.dialog_confirm);
        setContentView(R.layout.dialog_notice);
        Button btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(v -> dismiss());
    }

}
