/* Stand-in for the UMeng analytics SDK: its set-up. Nothing is sent anywhere. */
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Set-up of the analytics. The stand-in keeps only the log switch, which makes MobclickAgent
 * write its events to the log.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean sLogEnabled;

    /**
     * Takes the app key, channel, device type and push secret; with nowhere to send events they
     * are not kept.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    /**
     * Whether the analytics calls are written to the log.
     */
    public static boolean isLogEnabled() {
        return sLogEnabled;
    }
}
