package com.project.aimotech.basiclib.util;

import android.os.Build;

/**
 * Device values sent as HTTP headers, so they are plain printable ASCII and never null.
 */
public class DeviceUtil {

    /**
     * The device model.
     */
    public static String UA = ascii(Build.MODEL);

    /**
     * The OS version, e.g. "Android 14".
     */
    public static String getSystemType() {
        return ascii("Android " + Build.VERSION.RELEASE);
    }

    private static String ascii(String s) {
        if (s == null) return "unknown";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(c >= 0x20 && c < 0x7f ? c : '_');
        }
        return sb.toString().trim();
    }
}
