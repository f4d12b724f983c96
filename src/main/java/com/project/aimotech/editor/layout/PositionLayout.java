/*
 * Places each child at the x and y stored in its own layout params, sized to the child's measured
 * width and height. The children are laid out inside measureChild during onMeasure, so onLayout
 * has nothing left to do.
 */
package com.project.aimotech.editor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PositionLayout extends ViewGroup {

    public PositionLayout(Context context) {
        super(context);
    }

    public PositionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PositionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureChildren skips GONE children, so those are neither measured nor positioned.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        // The cast requires every child to carry PositionLayout.LayoutParams; any other params
        // type throws ClassCastException here.
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // Coordinates are cast to int, which truncates toward zero: x 12.7 with a measured width
        // of 40 gives left 12 and right 52.
        child.layout((int)lp.x, (int) lp.y, (int)lp.x + child.getMeasuredWidth(), (int) lp.y + child.getMeasuredHeight());
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public float x;
        public float y;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
