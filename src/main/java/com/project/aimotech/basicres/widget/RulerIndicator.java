/*
 * Draws a ruler of length + 1 ticks spaced ppm pixels apart from an offset. Every fifth tick is
 * long, every tenth also carries its number, and the rest are short. With the left direction the
 * ruler runs horizontally, with ticks rising from the bottom edge. The top direction draws the
 * same layout rotated so that it runs down the view. onMeasure makes the cross axis as large as a
 * long tick plus the text size plus the line width. Along the ruler it uses the offset plus length
 * times ppm plus half the last label.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.project.aimotech.basicres.R;

public class RulerIndicator extends View {

    /**
     * Matched against the direction attribute, which defaults to 0. Any other value leaves the
     * height spec as given and draws nothing.
     */
    private static final int DIRECTION_LEFT = 0;
    private static final int DIRECTION_TOP = 1;

    private int mCurrentDirection;
    private Paint mPaint;
    private int mLineWidth;
    private int mTextSize;
    private int mLineLengthS;
    private int mLineLengthL;
    private int mZeroPosition;
    private int mLength;
    /**
     * Pixels per unit. The attribute is read as an integer and defaults to 0, which stacks every
     * tick at the offset until setLength or setPpm supplies a spacing.
     */
    private float mPpm;

    public RulerIndicator(Context context) {
        this(context, null);
    }

    public RulerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerIndicator);
        mCurrentDirection = a.getInt(R.styleable.RulerIndicator_direction, 0);
        mLineWidth = a.getDimensionPixelOffset(R.styleable.RulerIndicator_lineWidth, 2);
        mLength = a.getInt(R.styleable.RulerIndicator_length, 58);
        mTextSize = a.getDimensionPixelSize(R.styleable.RulerIndicator_textSizeX, 10);
        mLineLengthS = a.getDimensionPixelSize(R.styleable.RulerIndicator_lineLengthS, 5);
        mLineLengthL = a.getDimensionPixelSize(R.styleable.RulerIndicator_lineLengthL, 5);
        mZeroPosition = a.getDimensionPixelSize(R.styleable.RulerIndicator_zeroPosition, 0);
        mPpm = a.getInteger(R.styleable.RulerIndicator_ppm, 0);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(mLineWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // For wrap_content the width is the offset, plus the ruler length, plus half the last
            // label so that centered label fits. For example, offset 10, ppm 8 and length 58 give
            // 10 + 464 + half the width of "58". A vertical ruler is as wide as a horizontal one
            // is tall.
            width = mCurrentDirection == DIRECTION_TOP ? mLineLengthL + mTextSize + mLineWidth
                    : (int) (mZeroPosition + mPpm * mLength + mPaint.measureText(mLength + "") / 2);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        // For the top direction the height becomes the ruler length, computed the same way as the
        // horizontal width. For the left direction the height becomes the cross-axis size.
        switch (mCurrentDirection) {
            case DIRECTION_LEFT:
                height = mLineLengthL + mTextSize + mLineWidth;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                break;
            case DIRECTION_TOP:
                width = (int) (mZeroPosition + mPpm * mLength + mPaint.measureText(mLength + "") / 2);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                break;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        // Ticks are drawn after the base drawing, so they sit over the background.
        super.draw(canvas);

        float position;
        switch (mCurrentDirection) {
            case DIRECTION_LEFT:

                // Shifting by half the stroke keeps the first tick fully visible. Integer division
                // makes a 3 px line shift by 1.
                position = mZeroPosition + mLineWidth / 2;
                float startY = getHeight();
                float endY;
                for (int i = 0; i <= mLength; i++) {
                    // For example, ticks 0, 10 and 20 are long and labeled, 5 and 15 are long
                    // only, and the rest are short.
                    if (i % 5 == 0) {
                        endY = startY - mLineLengthL;

                        if (i % 10 == 0) {
                            // Label baselines sit at the text size from the top, in the band above
                            // the tallest tick.
                            canvas.drawText(i + "", position, mTextSize, mPaint);
                        }
                    } else {
                        endY = startY - mLineLengthS;
                    }
                    canvas.drawLine(position, startY, position, endY, mPaint);
                    position += mPpm;
                }
                break;
            case DIRECTION_TOP:
                canvas.save();
                canvas.rotate(90, 0, 0);
                // Together with the 90 degree rotation, this maps a local point (x, y) to (width -
                // y, x) on screen. Ruler positions therefore run downward, ticks grow leftward
                // from the right edge, and label baselines at y = width land on the left edge.
                canvas.translate(0, -getWidth());

                position = mZeroPosition + mLineWidth / 2;
                float endX;
                for (int i = 0; i <= mLength; i++) {
                    if (i % 5 == 0) {
                        endX = mLineLengthL;

                        if (i % 10 == 0) {
                            canvas.drawText(i + "", position, getWidth(), mPaint);
                        }
                    } else {
                        endX = mLineLengthS;
                    }
                    canvas.drawLine(position, 0, position, endX, mPaint);
                    position += mPpm;
                }

                // Restoring undoes the rotation and translation, so drawing that follows is not
                // affected.
                canvas.restore();
                break;
        }
    }

    public void setLength(int length, float ppm) {
        mLength = length;
        mPpm = ppm;
        // Both values feed into the measured size, so a new layout pass is requested.
        requestLayout();
    }

    public void setPpm(int ppm) {
        // Unlike setLength, this requests neither a layout nor a redraw. The new spacing shows on
        // the next pass the view gets from elsewhere.
        mPpm = ppm;
    }
}
