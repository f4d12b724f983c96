/*
 * A chooser offering text, barcode and QR code items, plus a content line set as a plain string.
 * Picking an item only calls the matching SelectListener method and leaves the dialog open, so the
 * listener decides when to dismiss. Only the close icon dismisses it directly.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.project.aimotech.basicres.R;

public class CreateDialog extends Dialog {

    private SelectListener selectListener;


    public CreateDialog(@NonNull Context context) {
        super(context, R.style.dialog_confirm);
        setContentView(R.layout.dialog_create);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // Without a listener, tapping these items does nothing, and the dialog stays open.
        findViewById(R.id.tv_text).setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onText();
            }
        });
        findViewById(R.id.tv_barcode).setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onBarcode();
            }
        });
        findViewById(R.id.tv_qrcode).setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onQrcode();
            }
        });
    }

    @Override
    public void setTitle(int titleId) {
        TextView tv = findViewById(R.id.tv_title);
        tv.setText(titleId);
    }

    public void setContent(String content) {
        TextView tv = findViewById(R.id.tv_content);
        tv.setText(content);
    }

    public void setSelectListener(SelectListener onCreateListener) {
        this.selectListener = onCreateListener;
    }

    public interface SelectListener {
        void onText();

        void onBarcode();

        void onQrcode();
    }
}
