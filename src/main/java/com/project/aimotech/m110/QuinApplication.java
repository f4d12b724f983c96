/*
 * Runs process-wide start-up in onCreate: initialises the library and printer kits, calls load on
 * the text, barcode, QR code, image and geometry property classes, obtains the app database, and
 * starts crash reporting and analytics. Analytics is set to a phone device type with logging on
 * and manual page tracking, so screen views are counted only where screens report them.
 */
package com.project.aimotech.m110;

import android.app.Application;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.entity.BarcodeProperty;
import com.project.aimotech.basiclib.entity.GeometryProperty;
import com.project.aimotech.basiclib.entity.ImageProperty;
import com.project.aimotech.basiclib.entity.QrcodeProperty;
import com.project.aimotech.basiclib.entity.TextProperty;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.printer.PrinterKit;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class QuinApplication extends Application {
    public static boolean mCheckedApp = false;
    @Override
    public void onCreate() {
        super.onCreate();
        LibraryKit.init(this);
        PrinterKit.init(this);
        initProperty();
        AppDatabase.getInstance(this);

        // 崩溃上报
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //初始化友盟
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                "android", UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(true);//打开log日志

        //页面统计采用手动模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    private void initProperty() {
        TextProperty.load();
        BarcodeProperty.load();
        QrcodeProperty.load();
        ImageProperty.load();
        GeometryProperty.load();
    }
}
