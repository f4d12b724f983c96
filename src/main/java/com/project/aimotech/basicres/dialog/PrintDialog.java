/*
 * Shows a printing animation the user cannot cancel; the caller must dismiss it, and dismissal
 * stops the animation before the window closes.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.project.aimotech.basicres.R;

public class PrintDialog extends Dialog {

    private ImageView mIvPrinting;

    public PrintDialog(@NonNull Context context) {
        super(context, R.style.dialog_confirm);
        setContentView(R.layout.dialog_print);
        // Back key and outside taps are ignored, so the dialog stays until dismiss() is called in
        // code.
        setCancelable(false);
        mIvPrinting = findViewById(R.id.iv_printing);
    }

    @Override
    public void show() {
        super.show();
        ((AnimationDrawable) mIvPrinting.getDrawable()).start();
    }

    @Override
    public void dismiss() {
        ((AnimationDrawable) mIvPrinting.getDrawable()).stop();
        super.dismiss();
    }
}
