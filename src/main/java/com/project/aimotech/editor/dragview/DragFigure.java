/*
 * Draws one geometric shape as a draggable editor view: a circle, rectangle, rounded rectangle or
 * oval, either filled or outlined. Settings come from the GeometryProperty defaults or from a
 * FigureState through setState. onDraw turns the line width in millimetres into a stroke clamped
 * to fit the view. getState and setState copy the figure, the fill flag and the line width, and
 * copy rebuilds a view from that state.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.project.aimotech.basiclib.constant.Figure;
import com.project.aimotech.basiclib.entity.GeometryProperty;
import com.project.aimotech.basiclib.util.DimenUtil;
import com.project.aimotech.editor.abs.IFigure;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.state.FigureState;

/**
 * 图形
 */
public class DragFigure extends DragView<FigureState> implements IView,
        IFigure {

    public static final int TYPE = 8;
    /**
     * Corner radius for rounded rectangles. It is static, so all instances share it, and every
     * init resets it to 1 mm in dots, replacing any value from setRadius.
     */
    private static int mRADIUS;

    private int mFigure;
    private Paint mPaint;
    /**
     * Outline width in millimetres; onDraw converts it to dots.
     */
    private float mLineWidth;

    public DragFigure(Context context) {
        super(context);
        init();

        mFigure = GeometryProperty.figure;
        mPaint.setStyle(GeometryProperty.padding ? Style.FILL
                : Style.STROKE);
        mLineWidth = GeometryProperty.lineWidth;

        setContentSize(120, 80);
    }

    /**
     * Used by getViewByState. Style and line width keep init's values until setState sets them.
     */
    public DragFigure(Context context, int figure) {
        super(context);
        init();
        mFigure = figure;
        setContentSize(120, 80);
    }

    /**
     * The figure set here is the GeometryProperty default, which each constructor sets again.
     */
    private void init() {
        mFigure = GeometryProperty.figure;
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.STROKE);
        mRADIUS = DimenUtil.mm2dot(1);
        mPaint.setStrokeWidth(DimenUtil
                .mm2dot(GeometryProperty.lineWidth));
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        int offset = 0;

        // Strokes are centered on the path, so in outline mode the shape is inset by half the
        // stroke to stay inside the bounds. The stroke is capped at half of the smaller side less
        // twice mPadding: a 100 by 60 view with padding 10 gives 40, a 30-dot stroke is cut to 20,
        // and the inset is 10. Fill mode keeps the inset at 0.
        if (mPaint.getStyle() == Style.STROKE) {
            float absWidth = Math.min(getWidth(), getHeight()) - mPadding * 2;
            float strokeWidth = DimenUtil.mm2dotx(mLineWidth);
            if (strokeWidth > (absWidth / 2)) {
                mPaint.setStrokeWidth(absWidth / 2);
            } else {
                mPaint.setStrokeWidth(strokeWidth);
            }
            offset = (int) (mPaint.getStrokeWidth() / 2);
        }

        switch (mFigure) {
            case Figure.CIRCLE: {
                float width = right - left;
                float height = bottom - top;
                // The radius fits the smaller inner side, and the circle is centered on the whole
                // view.
                float radius = ((width > height) ? height : width) / 2 - offset;

                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius,
                        mPaint);
                break;
            }

            case Figure.RECTANGLE:
                canvas.drawRect(left + offset, top + offset,
                        right - offset, bottom - offset, mPaint);
                break;

            case Figure.ROUND_RECTANGLE:
                canvas.drawRoundRect(left + offset, top + offset, right
                        - offset,
                        bottom - offset, mRADIUS, mRADIUS, mPaint);
                break;

            case Figure.OVAL:
                canvas.drawOval(left + offset, top + offset, right - offset,
                        bottom - offset, mPaint);
                break;
        }
    }

    public static void setRadius(int radius) {
        mRADIUS = radius;
    }

    @Override
    public void setFigure(int figure) {
        mFigure = figure;
        invalidate();
    }

    @Override
    public int getFigure() {
        return mFigure;
    }

    @Override
    public void toggleFill() {
        if (mPaint.getStyle() == Style.FILL) {
            mPaint.setStyle(Style.STROKE);
        } else {
            mPaint.setStyle(Style.FILL);
        }
        invalidate();
    }

    @Override
    public boolean isFill() {
        return mPaint.getStyle() == Style.FILL;
    }

    @Override
    public void setLineWidth(float width) {
        mLineWidth = width;
        invalidate();
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    @Override
    public DragFigure copy() {
        return DragFigure.getViewByState(getContext(), getState());
    }

    public static DragFigure getViewByState(Context context, FigureState state) {
        DragFigure dragView = new DragFigure(context, state.figure);
        dragView.setState(state);
        return dragView;
    }

    // ********************************State********************************* //
    @Override
    public FigureState getState() {
        FigureState state = new FigureState();
        getState(state);

        state.isTile = isFill();
        state.figure = mFigure;
        state.lineWidth = mLineWidth;

        return state;
    }

    @Override
    public void setState(FigureState state) {
        super.setState(state);

        mFigure = state.figure;

        // isTile holds the fill flag, matching getState.
        if (state.isTile) {
            mPaint.setStyle(Style.FILL);
        } else {
            mPaint.setStyle(Style.STROKE);
        }

        mLineWidth = state.lineWidth;
    }

    @Override
    public int getMinimumWidth() {
        // Twice the paint's current stroke width, which init sets and each outline draw updates.
        // Fill mode keeps the last value.
        return (int) (mPaint.getStrokeWidth() * 2);
    }

    @Override
    public int getMinimumHeight() {
        return (int) (mPaint.getStrokeWidth() * 2);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public IView getView() {
        return this;
    }

    @Override
    protected void onClick(float downX, float downY) {}
}
