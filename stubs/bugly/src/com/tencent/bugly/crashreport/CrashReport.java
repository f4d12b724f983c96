/* Stand-in for the Bugly crash-report SDK: crashes are not reported anywhere. */
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Crash reporting. The real service reports to its maker's servers, which cannot be reached
 * here, so the stand-in leaves crashes to the default handler.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
