/*
 * Provides an editor element that sits in a PositionLayout at layout-param x/y, draws a selection
 * border and resize handles over its children, and turns touch drags into moves or resizes.
 * onTouchEvent hit-tests the press against rectangles recorded by the last dispatchDraw. It then
 * routes each step delta, rescaled for the parent's zoom, to move, resize or resizeScale, which
 * update the PositionLayout.LayoutParams. Content edges mOriLeft/Top/Right/Bottom are captured on
 * press and advanced during the drag. Position and size are kept as content coordinates, without
 * the padding that makes room for the handles; getState and setState convert on the way out and
 * in.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.project.aimotech.basiclib.constant.Alignment;
import com.project.aimotech.basiclib.util.BitmapUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.editor.Dragging;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.layout.PositionLayout;
import com.project.aimotech.editor.state.State;

/**
 * Subclasses supply the content as child views and a State type V; rotate and setState cast every
 * child to Dragging, so children must implement it.
 */
public abstract class DragView<V extends State> extends FrameLayout {
    /**
     * Sentinel for setContentSize meaning keep the current position; only x values greater than it
     * change x and y.
     */
    public static final int INVALID_POSITION = 0xc0000000;

    /**
     * Static, so shared by every DragView: set when a double click fires, and any tap within 400
     * ms of it is ignored on all instances.
     */
    protected static long mLastTimestamp;
    private static final String TAG = "DragView";
    private Paint mPaint;
    private int mSelectedBorderColor = 0xffff0000;
    /**
     * Stroke width of the border; also feeds the padding computed in init.
     */
    private int mDashWidth = 1;

    /**
     * True once a content drag has passed the 2-unit threshold; it stays true for the rest of the
     * gesture so later small steps still move, and is cleared on ACTION_UP.
     */
    private boolean mIsMoveEvent;

    /**
     * Handle ids returned by getEventType; EVENT_TYPE_MOVE marks a press on the content and
     * EVENT_TYPE_NONE a press outside content and handles.
     */
    protected static final int EVENT_TYPE_LEFT_ICON = 1;
    protected static final int EVENT_TYPE_TOP_ICON = 2;
    protected static final int EVENT_TYPE_RIGHT_ICON = 3;
    protected static final int EVENT_TYPE_BOTTOM_ICON = 4;

    private static final int EVENT_TYPE_NONE = -1;
    private static final int EVENT_TYPE_MOVE = 0;

    /**
     * ZOOM_TYPE_SCALED makes a handle shift two edges by the same offset; any other type resizes
     * one edge at a time, and ZOOM_TYPE_NONE also draws two handles instead of one.
     */
    protected static final int ZOOM_TYPE_NONE = 0;
    protected static final int ZOOM_TYPE_SCALED = 1;
    protected static final int ZOOM_TYPE_ADAPTER = 2;

    /**
     * Handle side in pixels; half of it (10) is both the border inset and the padding, so each
     * handle is centred on the border line.
     */
    protected int mZoomIconSize = 20;
    private Bitmap mBitmapZoomHorizontal;
    private Bitmap mBitmapZoomVertical;

    /**
     * Hit rectangles of the handles drawn in the last dispatchDraw; null when that handle was not
     * drawn, which makes it untouchable.
     */
    private RectF mRectZoomIconLeft;
    private RectF mRectZoomIconTop;
    private RectF mRectZoomIconRight;
    private RectF mRectZoomIconBottom;

    /**
     * Content edges in parent coordinates, captured on ACTION_DOWN and advanced by each step, so
     * consecutive steps build on each other even before the new layout has been applied.
     */
    protected float mOriLeft;
    protected float mOriRight;
    protected float mOriTop;
    protected float mOriBottom;

    /**
     * Base padding from init: 20 / 2 + 1 / 2 with integer division gives 10.
     */
    protected int mPadding;
    protected int mZoomType;
    /**
     * Result of getEventType for the current gesture; it selects move or resize on ACTION_MOVE and
     * the click path on ACTION_UP.
     */
    protected int mEventType;

    /**
     * rotate adds 90 modulo 360; drawZoomIcon draws handles only for 0, 90, 180 and 270.
     */
    protected int mDegree;

    /**
     * Last raw screen position, used to turn each ACTION_MOVE into a step delta.
     */
    private int mLastX;
    private int mLastY;

    /**
     * Layout x/y at press time, so ACTION_UP can report the total distance of a move.
     */
    private float mUnMoveX;
    private float mUnMoveY;

    private boolean mIsRequestMove;

    /**
     * Content rectangle inset by half a handle, rebuilt by every drawBorder and used to detect
     * presses on the content.
     */
    private RectF mRectContent;
    /**
     * When set, move only shows a toast, the border is black and no handles are drawn, so neither
     * moving nor resizing can start.
     */
    private boolean mIsLock;

    private OnClickListener mOnClickListener;

    public DragView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Being clickable makes super.onTouchEvent consume the gesture, so later events of a press
     * reach this view. The padding reserves half a handle on every side for the border and
     * handles; the vertical handle bitmap is the horizontal one turned 90 degrees.
     */
    private void init(Context context) {
        setClickable(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDashWidth);

        mPadding = mZoomIconSize / 2 + mDashWidth / 2;
        setPadding(mPadding, mPadding, mPadding, mPadding);

        mBitmapZoomHorizontal = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_hanlder);

        mBitmapZoomVertical = BitmapUtil.rotateBitmap(mBitmapZoomHorizontal, 90);
    }

    /**
     * Border and handles are drawn after the children so they stay on top; drawing also refreshes
     * the hit rectangles that onTouchEvent tests.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        drawBorder(canvas);
        drawZoomIcon(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // On press, snapshot the content edges and raw position and classify the touch;
            // returning false for a press outside content and handles lets the gesture go to views
            // below.
            case MotionEvent.ACTION_DOWN:
                mOriLeft = getContentLeft();
                mOriTop = getContentTop();
                mOriRight = getContentRight();
                mOriBottom = getContentBottom();

                mLastY = (int) event.getRawY();
                mLastX = (int) event.getRawX();
                mEventType = getEventType(event.getX(), event.getY());

                if (mEventType == EVENT_TYPE_NONE) {
                    return false;
                }

                // Saved so onMoveComplete can receive the net offset of the whole drag on release.
                PositionLayout.LayoutParams lp = (PositionLayout.LayoutParams) getLayoutParams();
                mUnMoveX = lp.x;
                mUnMoveY = lp.y;

                // A selected view stops the parent from intercepting, so the rest of the gesture
                // stays with this view.
                if (isSelected()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Unselected views ignore drags; a press on them only reaches the click path on
                // ACTION_UP.
                if (!isSelected()) {
                    return false;
                }

                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                // Raw screen coordinates are used because they do not shift as the view itself
                // moves under the finger.
                int dx = rawX - mLastX;
                int dy = rawY - mLastY;

                mLastX = rawX;
                mLastY = rawY;

                handleMoveEvent(dx, dy);

                break;
            // A finished drag reports its net offset; a press without a drag is a click, or a
            // double click if this view's previous click was less than DOUBLE_CLICK_INTERVAL ago.
            case MotionEvent.ACTION_UP:
                if (mEventType == EVENT_TYPE_MOVE) {
                    if (mIsMoveEvent) {
                        if (mOnMoveListener != null) {
                            PositionLayout.LayoutParams layoutParams = (PositionLayout.LayoutParams) getLayoutParams();
                            mOnMoveListener.onMoveComplete(layoutParams.x - mUnMoveX, layoutParams.y - mUnMoveY);
                        }
                        mIsMoveEvent = false;
                    } else if (System.currentTimeMillis() - mLastTimestamp > 400) {
                        long currentTimestamp = System.currentTimeMillis();
                        if (currentTimestamp - mLastClickTimestamp < DOUBLE_CLICK_INTERVAL) {
                            if (mOnClickListener != null) {
                                onDoubleClick(event.getX(), event.getY());
                                mOnClickListener.onDoubleClick(this);
                                mLastTimestamp = currentTimestamp;
                            }
                        } else if (mOnClickListener != null) {
                            onClick(event.getX(), event.getY());
                            mOnClickListener.onClick(this);
                            mLastClickTimestamp = System.currentTimeMillis();
                        }
                    }
                }
                break;
        }

        // For a clickable view the superclass returns true, so events not rejected above are
        // consumed.
        return super.onTouchEvent(event);
    }

    /**
     * Hook for subclasses, called with the release point in view coordinates just before the
     * listener, and only when a click listener is set.
     */
    protected void onDoubleClick(float x, float y) {

    }

    /**
     * Same as onDoubleClick, for a single click.
     */
    protected void onClick(float x, float y) {

    }

    /**
     * Screen deltas are divided by the parent's scale to get layout units; e.g. scaleX 2 and a
     * 10-pixel finger step move the view by 5. A content drag starts only after a step exceeds 2
     * units; smaller steps before that are dropped, which keeps tap jitter from moving the view.
     */
    private void handleMoveEvent(float dx, float dy) {
        float scale = ((View) getParent()).getScaleX();
        dx = dx / scale;

        scale = ((View) getParent()).getScaleY();
        dy = dy / scale;

        if (mEventType != EVENT_TYPE_MOVE) {
            iconEvent(dx, dy);
        } else if (mIsMoveEvent || Math.abs(dx) > 2 || Math.abs(dy) > 2) {
            mIsMoveEvent = true;
            move(dx, dy);
        }
    }

    /**
     * Scaled type moves two edges together; other types move a single edge.
     */
    private void iconEvent(float dx, float dy) {
        if (mZoomType == ZOOM_TYPE_SCALED) {
            resizeScale(dx, dy);
        } else {
            resize(dx, dy);
        }
    }

    /**
     * Each handle shifts two edges by one offset: left and top handles move the left and top
     * edges, right and bottom handles the right and bottom edges, clamped to the parent and to the
     * minimum size.
     */
    private void resizeScale(float dx, float dy) {
        ViewGroup parent = (ViewGroup) getParent();
        PositionLayout.LayoutParams layoutParams = (PositionLayout.LayoutParams) getLayoutParams();

        switch (mEventType) {
            case EVENT_TYPE_LEFT_ICON:
                // Clamp so neither the left nor the top edge goes below 0; e.g. left 30, top 10
                // and dx -25 give dx -10, left 20, top 0.
                if (-dx > mOriLeft) {
                    dx = -mOriLeft;
                }
                if (-dx > mOriTop) {
                    dx = -mOriTop;
                }

                mOriLeft = mOriLeft + dx;
                mOriTop = mOriTop + dx;

                // The minimum is enforced by moving the leading edge back, so the right and bottom
                // edges stay fixed.
                int width = (int) (mOriRight - mOriLeft);
                int minWidth = getMinimumWidth();
                if (width < minWidth) {
                    mOriLeft = mOriRight - minWidth;
                    width = minWidth;
                }
                int height = (int) (mOriBottom - mOriTop);
                int minHeight = getMinimumHeight();
                if (height < minHeight) {
                    mOriTop = mOriBottom - minHeight;
                    height = minHeight;
                }

                // Passing the new left/top moves the view as well as resizing it.
                setContentSize((int) mOriLeft, (int) mOriTop, width, height);
                break;
            case EVENT_TYPE_TOP_ICON:
                if (-dy > mOriLeft) {
                    dy = -mOriLeft;
                }
                if (-dy > mOriTop) {
                    dy = -mOriTop;
                }
                mOriLeft = mOriLeft + dy;
                mOriTop = mOriTop + dy;

                width = (int) (mOriRight - mOriLeft);
                minWidth = getMinimumWidth();
                if (width < minWidth) {
                    mOriLeft = mOriRight - minWidth;
                    width = minWidth;
                }
                height = (int) (mOriBottom - mOriTop);
                minHeight = getMinimumHeight();
                if (height < minHeight) {
                    mOriTop = mOriBottom - minHeight;
                    height = minHeight;
                }

                setContentSize((int) mOriLeft, (int) mOriTop, width, height);
                break;
            case EVENT_TYPE_RIGHT_ICON:
                // Room left to the parent's right and bottom; e.g. a 400x300 parent with right 380
                // and bottom 290 caps dx at 10, so both edges grow by 10.
                float maxWidth = parent.getWidth() - mOriRight;
                float maxHeight = parent.getHeight() - mOriBottom;

                if (dx > maxWidth) {
                    dx = maxWidth;
                }
                if (dx > maxHeight) {
                    dx = maxHeight;
                }
                mOriRight = mOriRight + dx;
                mOriBottom = mOriBottom + dx;

                width = (int) (mOriRight - mOriLeft);
                minWidth = getMinimumWidth();
                if (width < minWidth) {
                    width = minWidth;
                }
                height = (int) (mOriBottom - mOriTop);
                minHeight = getMinimumHeight();
                if (height < minHeight) {
                    height = minHeight;
                }

                // Size only; INVALID_POSITION keeps x and y, so the top-left corner stays put.
                setContentSize(width, height);
                break;
            case EVENT_TYPE_BOTTOM_ICON:
                maxWidth = parent.getWidth() - mOriRight;
                maxHeight = parent.getHeight() - mOriBottom;

                if (dy > maxWidth) {
                    dy = maxWidth;
                }
                if (dy > maxHeight) {
                    dy = maxHeight;
                }
                mOriRight = mOriRight + dy;
                mOriBottom = mOriBottom + dy;

                width = (int) (mOriRight - mOriLeft);
                minWidth = getMinimumWidth();
                if (width < minWidth) {
                    width = minWidth;
                }
                height = (int) (mOriBottom - mOriTop);
                minHeight = getMinimumHeight();
                if (height < minHeight) {
                    height = minHeight;
                }

                layoutParams.width = width;
                layoutParams.height = height;
                setContentSize(width, height);
                break;
        }
    }

    /**
     * Moves only the dragged edge, clamped to the parent and to the minimum size, then rebuilds
     * layout from the four edges. Example for the left handle with left 50, right 150, minimum 40:
     * dx -70 pins left at 0, dx 80 would leave 20 so left becomes 110, dx 20 gives 70.
     */
    private void resize(float dx, float dy) {
        ViewGroup parent = (ViewGroup) getParent();

        switch (mEventType) {
            case EVENT_TYPE_LEFT_ICON:
                if (mOriLeft + dx < 0) {
                    mOriLeft = 0;
                } else if (mOriRight - mOriLeft - dx < getMinimumWidth()) {
                    mOriLeft = mOriRight - getMinimumWidth();

                } else {
                    mOriLeft = mOriLeft + dx;
                }

                break;
            case EVENT_TYPE_TOP_ICON:
                if (mOriTop + dy < 0) {
                    mOriTop = 0;
                } else if (mOriBottom - mOriTop - dy < getMinimumHeight()) {
                    mOriTop = mOriBottom - getMinimumHeight();
                } else {
                    mOriTop = mOriTop + dy;
                }
                break;
            case EVENT_TYPE_RIGHT_ICON:
                // The right and bottom limits are the parent's current size.
                if (mOriRight + dx > parent.getWidth()) {
                    mOriRight = parent.getWidth();
                } else if (mOriRight - mOriLeft + dx < getMinimumWidth()) {
                    mOriRight = mOriLeft + getMinimumWidth();
                } else {
                    mOriRight = mOriRight + dx;
                }
                break;
            case EVENT_TYPE_BOTTOM_ICON:
                if (mOriBottom + dy > parent.getHeight()) {
                    mOriBottom = parent.getHeight();
                } else if (mOriBottom - mOriTop + dy < getMinimumHeight()) {
                    mOriBottom = mOriTop + getMinimumHeight();
                } else {
                    mOriBottom = mOriBottom + dy;
                }
                break;
        }

        reLayout();
    }

    /**
     * Applies the offset, then on each axis where the content fits (narrower than the parent plus
     * 4) clamps so the content edge stays inside while the padding may hang out. The listener gets
     * the offset actually applied: padding 10, x -5, dx -20 give x -10 and report -5.
     */
    public void move(float dx, float dy) {
        if (mIsLock) {
            ToastUtil.toastCenter(getContext(), R.string.tip_lock);
            return;
        }
        PositionLayout.LayoutParams layoutParams = (PositionLayout.LayoutParams) getLayoutParams();
        float lastX = layoutParams.x;
        float lastY = layoutParams.y;

        layoutParams.x += dx;
        layoutParams.y += dy;

        ViewGroup viewGroup = (ViewGroup) getParent();
        int padding = getPaddingLeft();
        int gap = 4;

        // Content at least that wide is not clamped on this axis.
        if (getContentWidth() < viewGroup.getWidth() + gap) {
            if (layoutParams.x + padding < 0) {
                layoutParams.x = -padding;
            } else if (layoutParams.x + getContentWidth() + padding > viewGroup.getWidth()) {
                layoutParams.x = viewGroup.getWidth() - getContentWidth() - padding;
            }
        }

        if (getContentHeight() < viewGroup.getHeight() + gap) {
            if (layoutParams.y + padding < 0) {
                layoutParams.y = -padding;
            } else if (layoutParams.y + getContentHeight() + padding > viewGroup.getHeight()) {
                layoutParams.y = viewGroup.getHeight() - getContentHeight() - padding;
            }
        }

        // The listener runs before setLayoutParams, so the view's own bounds still show the old
        // position during the callback.
        if (mOnMoveListener != null) {
            mOnMoveListener.onMove(this, layoutParams.x - lastX, layoutParams.y - lastY);
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Shifts the position with the same lock check but without clamping or notifying
     * OnMoveListener.
     */
    public void move(float dx, float dy, boolean animation) {
        if (mIsLock) {
            ToastUtil.toastCenter(getContext(), R.string.tip_lock);
            return;
        }
        PositionLayout.LayoutParams layoutParams = (PositionLayout.LayoutParams) getLayoutParams();

        layoutParams.x += dx;
        layoutParams.y += dy;

        setLayoutParams(layoutParams);
    }

    /**
     * Redraws so the border colour and handles reflect the new lock state.
     */
    public void toggleLock() {
        mIsLock = !mIsLock;
        invalidate();
    }

    /**
     * Handles are tested before the content, in the order right, bottom, top, left, so a press
     * where a handle overlaps the content resizes rather than moves. Before the first draw every
     * rectangle is null and any press gives EVENT_TYPE_NONE.
     */
    private int getEventType(float x, float y) {
        if (mRectZoomIconRight != null && mRectZoomIconRight.contains(x, y)) {
            return EVENT_TYPE_RIGHT_ICON;
        } else if (mRectZoomIconBottom != null && mRectZoomIconBottom.contains(x, y)) {
            return EVENT_TYPE_BOTTOM_ICON;
        } else if (mRectZoomIconTop != null && mRectZoomIconTop.contains(x, y)) {
            return EVENT_TYPE_TOP_ICON;
        } else if (mRectZoomIconLeft != null && mRectZoomIconLeft.contains(x, y)) {
            return EVENT_TYPE_LEFT_ICON;
        } else if (mRectContent != null && mRectContent.contains(x, y)) {
            return EVENT_TYPE_MOVE;
        }

        return EVENT_TYPE_NONE;
    }

    /**
     * The content rectangle is recorded even when unselected, so a press on an unselected view's
     * content still counts as EVENT_TYPE_MOVE and can produce clicks.
     */
    private void drawBorder(Canvas canvas) {
        float left = mZoomIconSize / 2;
        float top = mZoomIconSize / 2;
        float right = getWidth() - mZoomIconSize / 2;
        float bottom = getHeight() - mZoomIconSize / 2;
        mRectContent = new RectF(left, top, right, bottom);

        if (!isSelected()) {
            return;
        }

        if (mIsLock) {
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mRectContent, mPaint);
        } else {
            mPaint.setColor(mSelectedBorderColor);
            canvas.drawRect(mRectContent, mPaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    private void drawLeftIcon(Canvas canvas) {
        mRectZoomIconLeft = getIconRectByCentre(mRectContent.left, getHeight() / 2);
        canvas.drawBitmap(mBitmapZoomHorizontal, null, mRectZoomIconLeft, mPaint);
    }

    private void drawTopIcon(Canvas canvas) {
        mRectZoomIconTop = getIconRectByCentre(getWidth() / 2, mRectContent.top);
        canvas.drawBitmap(mBitmapZoomVertical, null, mRectZoomIconTop, mPaint);
    }

    private void drawRightIcon(Canvas canvas) {
        mRectZoomIconRight = getIconRectByCentre(mRectContent.right, getHeight() / 2);
        canvas.drawBitmap(mBitmapZoomHorizontal, null, mRectZoomIconRight, mPaint);
    }

    private void drawBottomIcon(Canvas canvas) {
        mRectZoomIconBottom = getIconRectByCentre(getWidth() / 2, mRectContent.bottom);
        canvas.drawBitmap(mBitmapZoomVertical, null, mRectZoomIconBottom, mPaint);
    }

    /**
     * Returns a mZoomIconSize square centred on the point; with size 20 the point (100, 50) gives
     * (90, 40, 110, 60).
     */
    private RectF getIconRectByCentre(float centreX, float centreY) {
        float left = centreX - mZoomIconSize / 2;
        float top = centreY - mZoomIconSize / 2;

        float right = centreX + mZoomIconSize / 2;
        float bottom = centreY + mZoomIconSize / 2;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Clearing first means a handle hidden by lock, deselection or rotation can no longer be hit.
     * Without scaling, two handles follow the rotation: right and bottom at 0, left and bottom at
     * 90, top and left at 180, top and right at 270; otherwise one handle: right, bottom, left,
     * top. Other degrees draw none.
     */
    private void drawZoomIcon(Canvas canvas) {
        mRectZoomIconLeft = null;
        mRectZoomIconTop = null;
        mRectZoomIconRight = null;
        mRectZoomIconBottom = null;

        if (mIsLock) {
            return;
        }

        if (!isSelected()) {
            return;
        }

        if (mZoomType == ZOOM_TYPE_NONE) {
            switch (mDegree) {
                case 0:
                    drawRightIcon(canvas);
                    drawBottomIcon(canvas);
                    break;
                case 90:
                    drawLeftIcon(canvas);
                    drawBottomIcon(canvas);
                    break;
                case 180:
                    drawTopIcon(canvas);
                    drawLeftIcon(canvas);
                    break;
                case 270:
                    drawTopIcon(canvas);
                    drawRightIcon(canvas);
                    break;
            }
        } else {
            switch (mDegree) {
                case 0:
                    drawRightIcon(canvas);
                    break;
                case 90:
                    drawBottomIcon(canvas);
                    break;
                case 180:
                    drawLeftIcon(canvas);
                    break;
                case 270:
                    drawTopIcon(canvas);
                    break;
            }
        }
    }

    /**
     * Content edges in parent coordinates: the view's layout bounds minus its padding.
     */
    protected int getContentLeft() {
        return getLeft() + getPaddingLeft();
    }

    protected int getContentTop() {
        return getTop() + getPaddingTop();
    }

    protected int getContentRight() {
        return getRight() - getPaddingRight();
    }

    protected int getContentBottom() {
        return getBottom() - getPaddingBottom();
    }

    /**
     * Converts the content edges back into layout params, adding padding on both sides and leaving
     * a WRAP_CONTENT size as is; e.g. left 30, right 130 and padding 10 give width 120 and x 20.
     */
    protected void reLayout() {
        PositionLayout.LayoutParams params = (PositionLayout.LayoutParams) getLayoutParams();
        int padding = getPaddingLeft();

        if (params.width != LayoutParams.WRAP_CONTENT) {
            params.width = (int) (mOriRight - mOriLeft + padding * 2);
        }
        if (params.height != LayoutParams.WRAP_CONTENT) {
            params.height = (int) (mOriBottom - mOriTop + padding * 2);
        }
        params.x = (int) (mOriLeft - padding);
        params.y = (int) (mOriTop - padding);
        setLayoutParams(params);
    }

    /**
     * Turns the box by 90 degrees around its current centre: width and height swap and the corner
     * is recomputed. Example: bounds 0..200 by 0..100 have centre (100, 50) and become x 50, y
     * -50, 100 wide, 200 high. Each child is rotated too.
     */
    public void rotate() {
        mDegree = mDegree + 90;
        mDegree %= 360;

        PositionLayout.LayoutParams params = (PositionLayout.LayoutParams) getLayoutParams();
        int width = params.width;
        int height = params.height;

        params.x = getCenterX() - getHeight() / 2;
        params.y = getCenterY() - getWidth() / 2;
        params.width = height;
        params.height = width;
        setLayoutParams(params);

        for (int i = 0; i < getChildCount(); i++) {
            ((Dragging) getChildAt(i)).rotate();
        }

        invalidate();
    }

    /**
     * Keeps the position by passing INVALID_POSITION.
     */
    public void setContentSize(float width, float height) {
        setContentSize(INVALID_POSITION, INVALID_POSITION, width, height);
    }

    /**
     * w and h are content sizes: WRAP_CONTENT is stored as is, 0 leaves that dimension unchanged,
     * other values get padding on both sides, e.g. 100 with padding 10 gives 120. x and y are
     * content coordinates and lose the padding when applied. Layout params are created if the view
     * has none yet.
     */
    protected void setContentSize(int x, int y, float w, float h) {
        PositionLayout.LayoutParams layoutParams = (PositionLayout.LayoutParams) getLayoutParams();

        if (layoutParams == null) {
            layoutParams = new PositionLayout.LayoutParams((int) w, (int) h);
        }

        int padding = getPaddingLeft();
        if (w != LayoutParams.WRAP_CONTENT) {
            if (w != 0) {
                layoutParams.width = (int) (w + padding * 2);
            }
        } else {
            layoutParams.width = LayoutParams.WRAP_CONTENT;
        }

        if (h != LayoutParams.WRAP_CONTENT) {
            if (h != 0) {
                layoutParams.height = (int) (h + padding * 2);
            }
        } else {
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }

        if (x > INVALID_POSITION) {
            layoutParams.x = x - padding;
            layoutParams.y = y - padding;
        }

        setLayoutParams(layoutParams);
    }

    /**
     * Aligns the box within a w by h area; edge cases offset by mPadding so the content edge, not
     * the padding, meets the area edge, while centring needs no offset because the padding is
     * symmetric. Always returns 0.
     */
    public float setAlignment(int alignment, int w, int h) {
        PositionLayout.LayoutParams params = (PositionLayout.LayoutParams) getLayoutParams();
        switch (alignment) {
            case Alignment.ALIGN_TOP:
                params.y = -mPadding;
                break;
            case Alignment.ALIGN_RIGHT:
                params.x = w - getWidth() + mPadding;
                break;
            case Alignment.ALIGN_BOTTOM:
                params.y = h - getHeight() + mPadding;
                break;
            case Alignment.ALIGN_LEFT:
                params.x = -mPadding;
                break;
            case Alignment.ALIGN_VER_CENTER:
                params.y = (h - getHeight()) / 2;
                break;
            case Alignment.ALIGN_HOR_CENTER:
                params.x = (w - getWidth()) / 2;
                break;
        }
        setLayoutParams(params);

        return 0;
    }

    /**
     * The extra is added to the base mPadding, which itself stays unchanged, so calls do not
     * accumulate: addPadding(5) twice still gives 15.
     */
    protected void addPadding(int padding) {
        padding = padding + mPadding;
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Read from the current layout bounds, so changes made through setLayoutParams show only after
     * the next layout pass.
     */
    public int getContentWidth() {
        return getContentRight() - getContentLeft();
    }

    public int getContentHeight() {
        return getContentBottom() - getContentTop();
    }

    /**
     * Centre of the layout bounds in parent coordinates; the padding is symmetric, so this is also
     * the content centre.
     */
    protected int getCenterX() {
        return (getLeft() + getRight()) / 2;
    }

    protected int getCenterY() {
        return (getTop() + getBottom()) / 2;
    }

    /**
     * Maximum gap in milliseconds between this view's clicks for a double click.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 250;
    /**
     * Per instance, unlike mLastTimestamp: time of this view's last single click.
     */
    private long mLastClickTimestamp;

    /**
     * onMove gets each applied step while dragging; onMoveComplete gets the total offset of the
     * gesture on release.
     */
    public interface OnMoveListener {
        void onMove(DragView view, float dx, float dy);

        void onMoveComplete(float dx, float dy);
    }

    private OnMoveListener mOnMoveListener;

    public void setDragClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Called only for presses on the content that did not turn into a drag.
     */
    public interface OnClickListener {
        void onClick(DragView view);

        void onDoubleClick(DragView view);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        mOnMoveListener = listener;
    }

    public IView getView() {
        return null;
    }

    /**
     * 获取的state仅用于保存，不要修改
     */
    public abstract V getState();

    public abstract int getType();

    public abstract <T extends DragView> T copy();

    /**
     * Base version hands back the given view unchanged.
     */
    public <T extends DragView> T copy(T dragView) {
        return dragView;
    }

    /**
     * Fills the shared State fields with content coordinates and size, keeping WRAP_CONTENT when
     * the layout uses it, so setState can restore the same box.
     */
    public void getState(State state) {
        state.x = getContentLeft();
        state.y = getContentTop();

        PositionLayout.LayoutParams layoutParams = (PositionLayout.LayoutParams) getLayoutParams();
        state.width = layoutParams.width;
        if (state.width != LayoutParams.WRAP_CONTENT) {
            state.width = getContentWidth();
        }

        state.height = layoutParams.height;
        if (state.height != LayoutParams.WRAP_CONTENT) {
            state.height = getContentHeight();
        }

        state.degree = mDegree;
    }

    /**
     * Restores the rotation, turning each child to the stored angle, then applies the stored
     * content box; since getState saved content coordinates, setContentSize adds the padding back.
     */
    public void setState(V state) {
        mDegree = state.degree;

        if (getChildCount() != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                ((Dragging) getChildAt(i)).rotate(state.degree);
            }
        }

        setContentSize(state.x, state.y, state.width, state.height);
    }
}
