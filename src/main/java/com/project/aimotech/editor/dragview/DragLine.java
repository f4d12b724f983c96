/*
 * Draws a straight line, solid or dashed, as an editor view that is horizontal or vertical
 * depending on its rotation. Across the line, the view is kept 8 units larger on each side than
 * the stored state. setState adds this margin, getState removes it, and onDraw subtracts the same
 * 16 from the stroke width.
 */
package com.project.aimotech.editor.dragview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.project.aimotech.basiclib.constant.LineStyle;
import com.project.aimotech.editor.abs.ILine;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.state.LineState;

@SuppressLint("ViewConstructor")
public class DragLine extends DragView<LineState> implements IView, ILine {

    public static final int TYPE = 6;
    
    private Paint mPaint;

    /**
     * Length of each dash and of each gap, in pixels, when the style is not solid.
     */
    private int mDashWidth = 8;

    // 1 表示实线
    private int mLineStyle = LineStyle.SOLID;

    public DragLine(Context context) {
        super(context);
        
        init();
        
        setContentSize(100f, 18f);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(false);// 设置画笔的锯齿效果 true是去除

        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mLineStyle == LineStyle.SOLID) {
            mPaint.setPathEffect(null);
        } else {
            // The on and off lengths are both mDashWidth, and the effect is rebuilt on every draw,
            // so a new dash width shows on the next draw.
            mPaint.setPathEffect(new DashPathEffect(new float[] { mDashWidth, mDashWidth }, 0));
        }
        
        // The bottom padding is used for every side. Example at 0 degrees: height 40 and padding 4
        // give a stroke of 40 - 8 - 16 = 16, drawn at y 20 from x 4 to width - 4.
        int padding = getPaddingBottom();
        // The canvas is not rotated. At 90 and 270 a vertical line is drawn instead, and any other
        // angle draws nothing.
        switch (mDegree) {
            case 0:
            case 180:
                mPaint.setStrokeWidth(getHeight() - padding * 2 - 16);
                canvas.drawLine(padding, getHeight()/2, getWidth() - padding, getHeight()/2, mPaint);
                break;
            case 90:
            case 270:
                mPaint.setStrokeWidth(getWidth() - padding * 2 - 16);
                canvas.drawLine(getWidth()/2, padding, getWidth()/2, getHeight() - padding, mPaint);
                break;
        }
    }

    @Override
    public void setLineStyle(int lineStyle) {
        mLineStyle = lineStyle;
        invalidate();
    }
    
    @Override
    public int getLineStyle() {
        return mLineStyle;
    }

    @Override
    public void setDashWidth(int dashWidth) {
        mDashWidth = dashWidth;
        invalidate();
    }

    @Override
    public int getDashWidth() {
        return mDashWidth;
    }
    
    /**
     * 拷贝
     *
     * @return 复制体
     */
    @Override
    public DragLine copy() {
        return getViewByState(getContext(), getState());
    }
    
    public static DragLine getViewByState(Context context, LineState state) {
        DragLine view = new DragLine(context);
        view.setState(state);
        return view;
    }

    @Override
    public LineState getState() {
        LineState state = new LineState();
        getState(state);
        // Removes the margin that setState added, so the state holds only the line's own extent.
        int margin = 8;
        switch (mDegree) {
            case 90:
            case 270:
                state.x += margin;
                state.width -= margin * 2;
                break;
            default:
                state.y += margin;
                state.height -= margin * 2;
                break;
        }
        state.dashWidth = mDashWidth;
        state.lineStyle = mLineStyle;
        return state;
    }
    
    @Override
    public void setState(LineState state) {
        // Changes the passed state in place before the base class applies it. At 0 degrees, y 50
        // and height 2 become y 42 and height 18, and getState turns them back. Passing the same
        // state object to a second call would add the margin again.
        int margin = 8;
        switch (state.degree) {
            case 90:
            case 270:
                state.x -= margin;
                state.width += margin * 2;
                break;
            default:
                state.y -= margin;
                state.height += margin * 2;
                break;
        }
        super.setState(state);
        mLineStyle = state.lineStyle;
        mDashWidth = state.dashWidth;
    }
    
    @Override
    public int getType() {
        return TYPE;
    }
    
    @Override
    public int getMinimumHeight() {
        return 17;
    }

    @Override
    public int getMinimumWidth() {
        return 17;
    }
    
    @Override
    public IView getView() {
        return this;
    }
}
