/*
 * Makes a ScrollView that ignores touch: it never intercepts events from its children and never
 * consumes events itself, so drags reach the children or pass up to the parent while the view does
 * not scroll by touch.
 */
package com.project.aimotech.m110.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 *  禁止滑动的scrollview
 */
public class UnScrollView extends ScrollView {
    public UnScrollView(Context context) {
        super(context);
    }

    public UnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs API 21, where the four-argument ScrollView constructor first appears.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UnScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    // 不消费事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
