package com.project.aimotech.basicres.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.project.aimotech.basicres.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a column of strings that scrolls and flings with a touch and always comes to rest
 * on one item, the selected one, drawn in the middle between two lines. With loop enabled the list
 * wraps around. The listener hears the selected index each time the wheel comes to rest after a
 * touch; setCurrentPosition moves the wheel silently.
 */
public class LoopView extends View {

    /**
     * Ms to settle on the nearest item after a drag.
     */
    private static final int SETTLE_DURATION = 200;
    /**
     * Item height as a multiple of the text size.
     */
    private static final float LINE_SPACING = 2.2f;

    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintLine = new Paint();
    private final Scroller mScroller;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private List<String> mItems = new ArrayList<>();
    private int mVisibleCount = 7;
    private boolean mLoopEnable = true;
    /**
     * Selected index while at rest.
     */
    private int mPosition;
    /**
     * Pixels scrolled past mPosition during a touch or an animation; 0 at rest.
     */
    private int mScrollY;
    private float mLastY;
    private VelocityTracker mVelocityTracker;
    private LoopListener mListener;

    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mScrollY = clampScroll(mScroller.getCurrY());
                invalidate();
                postOnAnimation(this);
            } else {
                settle();
            }
        }
    };

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mPaintCenter.setTextSize(textSize);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintCenter.setColor(getResources().getColor(R.color.loopview_text_center));
        mPaintOuter.setTextSize(textSize);
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mPaintOuter.setColor(getResources().getColor(R.color.loopview_text_outer));
        mPaintLine.setColor(getResources().getColor(R.color.loopview_divider));
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public interface LoopListener {
        void onItemSelect(int index);
    }

    public void setListener(LoopListener listener) {
        mListener = listener;
    }

    /**
     * Rows shown at once; an even count is raised by one so a row sits in the middle.
     */
    public void setItemsVisibleCount(int count) {
        mVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setLoopEnable(boolean enable) {
        mLoopEnable = enable;
        invalidate();
    }

    /**
     * The list is kept. The selection stays where it was, or moves to the last item when the new
     * list is shorter.
     */
    public void setItems(List<String> items) {
        stopMotion();
        mItems = items == null ? new ArrayList<>() : items;
        if (mPosition >= mItems.size()) {
            mPosition = Math.max(mItems.size() - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Works before layout too. A position outside the list is ignored.
     */
    public void setCurrentPosition(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        stopMotion();
        mPosition = position;
        invalidate();
    }

    /**
     * The index under the middle line; 0 for an empty list.
     */
    public int getSelectedItem() {
        int h = getItemHeight();
        return normalize(mPosition + (h == 0 ? 0 : Math.round(mScrollY / (float) h)));
    }

    private int getItemHeight() {
        return Math.round(mPaintCenter.getTextSize() * LINE_SPACING);
    }

    /**
     * Wraps an index into the list when looping, else clamps it to the ends.
     */
    private int normalize(int index) {
        int size = mItems.size();
        if (size == 0) {
            return 0;
        }
        if (mLoopEnable) {
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, index));
    }

    private int clampScroll(int scrollY) {
        if (mLoopEnable) {
            return scrollY;
        }
        int h = getItemHeight();
        int min = -mPosition * h;
        int max = (Math.max(mItems.size() - 1, 0) - mPosition) * h;
        return Math.max(min, Math.min(max, scrollY));
    }

    private void stopMotion() {
        removeCallbacks(mAnimation);
        mScroller.forceFinished(true);
        mScrollY = 0;
    }

    /**
     * Snaps to the nearest item, or, when already there, folds the scroll into the position and
     * tells the listener.
     */
    private void settle() {
        int h = getItemHeight();
        int target = clampScroll(Math.round(mScrollY / (float) h) * h);
        if (target != mScrollY) {
            mScroller.startScroll(0, mScrollY, 0, target - mScrollY, SETTLE_DURATION);
            postOnAnimation(mAnimation);
            return;
        }
        mPosition = getSelectedItem();
        mScrollY = 0;
        invalidate();
        if (mListener != null && !mItems.isEmpty()) {
            mListener.onItemSelect(mPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : mItems) {
            textWidth = Math.max(textWidth, mPaintCenter.measureText(item));
        }
        int width = resolveSize((int) (textWidth + getItemHeight()) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(getItemHeight() * mVisibleCount + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, mPaintLine);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, mPaintLine);
        if (mItems.isEmpty()) {
            return;
        }
        int shift = Math.round(mScrollY / (float) h);
        float offset = mScrollY - shift * h;
        int half = mVisibleCount / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = mPosition + shift + row;
            if (!mLoopEnable && (index < 0 || index >= mItems.size())) {
                continue;
            }
            Paint paint = row == 0 ? mPaintCenter : mPaintOuter;
            float baseline = centerY + row * h - offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(mItems.get(normalize(index)), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty() || !isEnabled()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mAnimation);
                mScroller.forceFinished(true);
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollY = clampScroll(mScrollY + Math.round(mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    int h = getItemHeight();
                    mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, clampScroll(Integer.MIN_VALUE / 2), clampScroll(Integer.MAX_VALUE / 2));
                    // Ends the fling on an item.
                    mScroller.setFinalY(Math.round(mScroller.getFinalY() / (float) h) * h);
                    postOnAnimation(mAnimation);
                    break;
                }
                settle();
                break;
        }
        return true;
    }
}
