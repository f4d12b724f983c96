/* Stand-in for the UMeng analytics SDK: page and event counting. Nothing is sent anywhere. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * Page and event calls of the analytics. The stand-in only writes them to the log when
 * UMConfigure.setLogEnabled(true) was called.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** How page visits are counted; MANUAL = only through onResume/onPause. */
    public enum PageMode {
        MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        log("page mode " + mode);
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId);
    }

    private static void log(String message) {
        if (UMConfigure.isLogEnabled()) {
            Log.d(TAG, message);
        }
    }
}
