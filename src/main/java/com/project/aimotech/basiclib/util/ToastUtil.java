package com.project.aimotech.basiclib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    /**
     * A short toast in the middle of the screen. Safe from any thread: it is shown on the main
     * thread.
     */
    public static void toastCenter(Context context, int resId) {
        final Context appContext = context.getApplicationContext();
        Runnable show = () -> {
            Toast toast = Toast.makeText(appContext, resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
