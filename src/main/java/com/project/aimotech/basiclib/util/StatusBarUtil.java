package com.project.aimotech.basiclib.util;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    /**
     * Light status-bar icons, for a dark (accent-coloured) status bar. Other flags are kept.
     */
    public static void setDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
