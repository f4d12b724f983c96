/*
 * Shows a centred loading dialog whose image runs a frame animation only while the dialog is on
 * screen; show starts the animation after the window appears and dismiss stops it before the
 * window closes.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.project.aimotech.basicres.R;

/**
 * Loading
 *
 */
public class LoadingDialog extends Dialog {

    /**
     * Animation
     */
    private AnimationDrawable mAnimationDrawable;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.dialog_loading);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_loading_view);
        ImageView iv_loading = findViewById(R.id.iv_loading);
        // The cast needs the layout's image drawable to be an AnimationDrawable, otherwise
        // construction throws ClassCastException.
        mAnimationDrawable = (AnimationDrawable) iv_loading.getDrawable();
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(int resId) {
        TextView textView = findViewById(R.id.tv_content);
        textView.setText(resId);
    }

    @Override
    public void show() {
        super.show();
        mAnimationDrawable.start();
    }

    @Override
    public void dismiss() {
        mAnimationDrawable.stop();
        super.dismiss();
    }

}
