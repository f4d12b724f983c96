/*
 * An image view that picks one of five signal-strength icons for an RSSI reading in dBm by
 * comparing it against four thresholds.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.project.aimotech.basicres.R;

public class SignalIndicator extends AppCompatImageView {
    /**
     * 四级信号  -50dbm
     * 三级信号  -50~-60dbm
     * 二级信号 -60~-70dbm
     * 一级信号 -70~-80dbm
     * 0级信号 < -80dbm
     */
    public static final int RSSI_STRENGTH_4 = -50;
    public static final int RSSI_STRENGTH_3 = -60;
    public static final int RSSI_STRENGTH_2 = -70;
    public static final int RSSI_STRENGTH_1 = -80;


    public SignalIndicator(Context context) {
        super(context);
    }

    public SignalIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignalIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The comparisons are strict, so a reading exactly on a threshold falls to the lower level.
     * For example, -49 shows level 4, -50 and -55 show level 3, and -80 shows level 0.
     */
    public void setRssi(int rssi){
        if (rssi > RSSI_STRENGTH_4){
            setImageResource(R.mipmap.rssi_icon_strength_4);
        }else if (rssi > RSSI_STRENGTH_3){
            setImageResource(R.mipmap.rssi_icon_strength_3);
        }else if (rssi > RSSI_STRENGTH_2){
            setImageResource(R.mipmap.rssi_icon_strength_2);
        }else if (rssi > RSSI_STRENGTH_1){
            setImageResource(R.mipmap.rssi_icon_strength_1);
        }else {
            setImageResource(R.mipmap.rssi_icon_strength_0);
        }
    }

}
