/*
 * A dialog with a title, a message and a single button, btn_negative, that closes it and then
 * calls the optional ConfirmListener; tapping outside does not close it.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.project.aimotech.basicres.R;

public class AlertDialog extends Dialog {

    private ConfirmListener confirmListener;

    public AlertDialog(@NonNull Context context) {
        super(context, R.style.dialog_confirm);
        setContentView(R.layout.dialog_alert);
        setCanceledOnTouchOutside(false);
        // Dismisses before notifying, so the listener runs with the dialog already closing.
        findViewById(R.id.btn_negative).setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    public void setMessage(int msgId) {
        TextView tv = findViewById(R.id.tv_msg);
        tv.setText(msgId);
    }

    @Override
    public void setTitle(int titleId) {
        TextView tv = findViewById(R.id.tv_title);
        tv.setText(titleId);
    }

    public void setButton(int btnValue) {
        Button btn = findViewById(R.id.btn_negative);
        btn.setText(btnValue);
    }

    /**
     * Hides the only wired button and the divider. INVISIBLE keeps their space in the layout, and
     * with outside taps disabled the button no longer offers a way to close the dialog.
     */
    public void setForce() {
        findViewById(R.id.btn_negative).setVisibility(View.INVISIBLE);
        findViewById(R.id.view_line).setVisibility(View.INVISIBLE);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
    public interface ConfirmListener {
        void onConfirm();
    }
}
