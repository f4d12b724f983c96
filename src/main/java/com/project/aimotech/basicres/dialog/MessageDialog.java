/*
 * Shows a one-line message that closes itself three seconds after each show, or earlier by the
 * back key or an outside tap.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.project.aimotech.basicres.R;

import java.util.Timer;
import java.util.TimerTask;

public class MessageDialog extends Dialog {
    private Timer mTimer;
    private TimerTask mTask;

    public MessageDialog(@NonNull Context context) {
        super(context, R.style.dialog_confirm);
        setContentView(R.layout.dialog_message);
        setCancelable(true);
    }

    public void setMessage(int resId) {
        TextView tv_msg = findViewById(R.id.tv_msg);
        tv_msg.setText(resId);
    }

    @Override
    public void show() {
        super.show();
        setAutoClose();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setAutoClose() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Cancelling the earlier task means a second show within 3000 ms restarts the countdown
        // instead of closing the dialog early.
        if (mTask != null) {
            mTask.cancel();
        }
        mTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer fires on its own thread, so the dismissal is posted to the window's
                // view to run on the UI thread.
                getWindow().getDecorView().post(() -> {
                    mTask = null;
                    dismiss();
                });
            }
        };
        mTimer.schedule(mTask, 3000);
    }

}
