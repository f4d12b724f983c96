/*
 * Shows printer connection state in a small popup centred over the owning activity. showState sets
 * the text; connecting keeps the popup up, while connected, failed and disconnected each schedule
 * a dismiss 3 s later on a shared Timer, and a newer state cancels the pending one. mTask is the
 * only pending close and is cleared on the UI thread when it fires.
 */
package com.project.aimotech.m110.common.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.project.aimotech.m110.R;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectStatePopup extends PopupWindow {
    public static final int CONNECT_STATE_CONNECTING = 0;
    public static final int CONNECT_STATE_CONNECTED = 1;
    public static final int CONNECT_STATE_CONNECT_FAILED = 2;
    public static final int CONNECT_STATE_DISCONNECTED = 3;

    private TextView mTvState;
    private StateActivity mActvity;
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * A ColorDrawable of 0 gives a transparent background around the wrap-content layout.
     */
    public ConnectStatePopup(StateActivity context) {
        super(context);
        mActvity = context;
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        View view = LayoutInflater.from(context).inflate(R.layout.common_popup_connect_state, null, false);
        mTvState = view.findViewById(R.id.tv_state);
        setContentView(view);
    }

    public void showState(int state) {
        switch (state) {
            case CONNECT_STATE_CONNECTING:
                if(mTask != null) {
                    mTask.cancel();
                }
                mTvState.setText(R.string.connecting);
                break;
            case CONNECT_STATE_CONNECTED:
                setAutoClose();
                mTvState.setText(R.string.connected);
                break;
            case CONNECT_STATE_CONNECT_FAILED:
                setAutoClose();
                mTvState.setText(R.string.connect_failed);
                break;
            case CONNECT_STATE_DISCONNECTED:
                setAutoClose();
                mTvState.setText(R.string.disconnect);
                break;
            default:
                break;
        }
        // Every call, even with an unknown code that leaves the text unchanged, shows or refreshes
        // the popup unless the activity is finishing.
        if(!mActvity.isFinishing()) {
            if(isShowing()) {
                update();
            }else {
                showAtLocation(mActvity.getWindow().getDecorView(), Gravity.CENTER, 0,0);
            }
        }
    }

    private void setAutoClose() {
        // The Timer thread is created on first need and reused.
        if(mTimer == null) {
            mTimer = new Timer();
        }
        if(mTask != null){
            mTask.cancel();
        }
        mTask = new TimerTask() {
            @Override
            public void run() {
                // The task fires on the timer thread, so the dismiss is posted to the UI thread;
                // exceptions from dismiss are swallowed.
                mActvity.runOnUiThread(() -> {
                    mTask = null;
                    try {
                        dismiss();
                    }catch (Exception e){

                    }
                });
            }
        };
        mTimer.schedule(mTask, 3000);
    }
}
