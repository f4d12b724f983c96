/*
 * Draws a pill-shaped download control in one of two states: idle, a fully accent-filled rounded
 * bar with the download label, or downloading, a track in the background color with an accent bar
 * whose width is the progress fraction and a percent label on top. onMeasure stores the bounds and
 * corner radius that onDraw reads. setProgress switches the view into the downloading state and
 * triggers a redraw. A task id can be stored and read back and plays no part in drawing.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basicres.R;

import java.text.NumberFormat;

/**
 * 描述：下载按钮
 */
public class DownloadButton extends View {
    private int            mAccentColor;
    private int            mDecentColor;
    private int            mBackgroundColor;
    private Paint          mPaint;
    private String         mStrDownload;
    private RectF          mRectBorder;
    private boolean        mIsDownloading = false;
    /**
     * Fraction of the width filled while downloading. For example, 0.65 on a 200 px wide view
     * fills 130 px and shows "65%".
     */
    private float          mProgress      = 0.65f;
    private NumberFormat   mPercentFormat;
    private float          mBorderWidth;
    private float          mRound;
    /**
     * Held only for callers through the getter and setter; drawing never reads it.
     */
    private long           mTaskId;

    public DownloadButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DownloadButton(Context context) {
        this(context,null);
    }

    public DownloadButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    /**
     * A single paint is shared by both states. onDraw resets its color and style before each
     * shape, so the order of those calls matters.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(ScreenUtil.sp2px(12));

        mStrDownload = getResources().getString(R.string.download);

        mPaint.setStrokeWidth(mBorderWidth);
        mPercentFormat = NumberFormat.getPercentInstance();
        // No fraction digits, so a progress of 0.654 is shown as "65%".
        mPercentFormat.setMaximumFractionDigits(0);

        mAccentColor = getResources().getColor(R.color.theme_text_accent);
        mDecentColor = Color.WHITE;
        mBorderWidth = ScreenUtil.sp2px(1);
        mBackgroundColor = getResources().getColor(R.color.theme_text_decent);

        mPaint.setTextAlign(Paint.Align.CENTER);

    }

    /**
     * Any call puts the view in the downloading state, and no method here switches it back. The
     * value should be a fraction from 0 to 1, because onDraw multiplies the width by it and the
     * percent format multiplies it by 100.
     */
    public void setProgress(float progress) {
        mIsDownloading = true;
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsDownloading) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mBackgroundColor);
            // The track uses the bounds and radius set in onMeasure, so drawing relies on
            // measuring having run first.
            canvas.drawRoundRect(mRectBorder, mRound, mRound, mPaint);

            mPaint.setColor(mAccentColor);
            mPaint.setStyle(Paint.Style.FILL);
            RectF progressRect = new RectF(0, 0, getWidth() * (mProgress), getHeight());
            canvas.drawRoundRect(progressRect, mRound, mRound, mPaint);

            mPaint.setColor(mDecentColor);
            // Text is centered horizontally by the paint's CENTER alignment. Its baseline sits at
            // 1.15 times the text size from the top rather than being derived from the view
            // height.
            canvas.drawText(mPercentFormat.format(mProgress), getWidth() / 2, mPaint.getTextSize() * 1.15f, mPaint);
        } else {
            mPaint.setColor(mAccentColor);
            mPaint.setStyle(Paint.Style.FILL);
            RectF progressRect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(progressRect, mRound, mRound, mPaint);

            mPaint.setColor(mDecentColor);
            canvas.drawText(mStrDownload, getWidth() / 2, mPaint.getTextSize() * 1.2f, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        mRectBorder = new RectF(0, 0, width, height);
        // Half the height makes both ends semicircular. Integer division truncates, so a height of
        // 41 gives a radius of 20.
        mRound = height / 2;
    }


    public void setTaskId(long taskId) {
        mTaskId = taskId;
    }

    public long getTaskId() {
        return mTaskId;
    }


}
