/*
 * A two-button confirm dialog whose title, message and button labels take string resource ids. The
 * buttons only report onNegative or onPositive to the SelectListener and never dismiss the dialog
 * themselves, so the listener has to close it; tapping outside does not close it.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.project.aimotech.basicres.R;

public class ConfirmDialog extends Dialog {


    private SelectListener mSelectListener;



    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.dialog_confirm);
        setContentView(R.layout.dialog_confirm);
        setCanceledOnTouchOutside(false);

        // No dismiss here: without a listener, this button does nothing.
        findViewById(R.id.btn_negative).setOnClickListener(v -> {
            if (mSelectListener != null) {
                mSelectListener.onNegative();
            }
        });

        findViewById(R.id.btn_positive).setOnClickListener(v -> {
            if (mSelectListener != null) {
                mSelectListener.onPositive();
            }
        });
    }


    @Override
    public void setTitle(int titleId) {
        TextView tv = findViewById(R.id.tv_title);
        tv.setText(titleId);
    }

    public void setMessage(int msgId) {
        TextView tv = findViewById(R.id.tv_msg);
        tv.setText(msgId);
    }

    /**
     * Reads btn_negative as a TextView, so any TextView subclass in the layout works.
     */
    public void setNegative(int btnText) {
        TextView tv = findViewById(R.id.btn_negative);
        tv.setText(btnText);
    }

    public void setPositive(int btnText) {
        TextView tv = findViewById(R.id.btn_positive);
        tv.setText(btnText);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.mSelectListener = selectListener;
    }

    public interface SelectListener {
        void onNegative();

        void onPositive();
    }
}
