/*
 * Provides a scanning screen on top of CaptureActivity. It supplies the layout, the crop frame and
 * scan line view ids, and a toolbar titled with the KEY_LABEL_NAME extra. When the base class
 * reports a decoded string, it goes back under KEY_SCANN_RESULT with RESULT_OK and the screen
 * closes.
 */
package com.project.aimotech.m110.scanner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.project.aimotech.m110.R;
import com.project.aimotech.scanner.activity.CaptureActivity;

public class ScannerActivity extends CaptureActivity {
    public static final String KEY_LABEL_NAME = "LABEL_NAME";
    public static final String KEY_SCANN_RESULT = "scan_result";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flicking);
        initToolBar();
    }

    @Override
    protected void initStatus() {
        // Drops the translucent status flag and lets content draw beneath the status bar. The bar
        // is then given the same color the toolbar receives in initToolBar, so the two read as one
        // band.
        Window window = getWindow();
        //取消沉浸式状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //内容延伸到状态栏下方
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //状态栏颜色设置成和title一样的颜色
        String color = "#60000000";
        window.setStatusBarColor(Color.parseColor(color));

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setToobarColor(Color.parseColor("#60000000"));
        mTvTitle.setTextColor(Color.WHITE);
        // A white back icon and white title keep the toolbar readable on its tinted background.
        mIvLeftIcon.setImageResource(R.mipmap.common_icon_back_white);
        final Intent intent = getIntent();
        String labelName = intent.getStringExtra(KEY_LABEL_NAME);
        setTitle(labelName);
    }

    @Override
    protected void onScanSuccess(String result) {
        Intent intent = new Intent();
        intent.putExtra(KEY_SCANN_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getCropViewId() {
        return R.id.capture_crop_view;
    }

    @Override
    protected int getLineId() {
        return R.id.iv_qr_scan_line;
    }
}
