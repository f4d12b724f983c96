/*
 * Draws an image file, loaded from a path, as a movable and resizable editor view that can be
 * rotated in steps of 90 degrees. The constructor loads a preview bitmap once. onDraw either
 * stretches the bitmap over the padded area (tile mode) or scales it to fit while keeping its
 * aspect ratio, centred on the view. Each draw stores the destination size in mBitmapWidth and
 * mBitmapHeight for subclasses to read later. A state snapshot holds the base geometry plus the
 * path, and copy builds a new view from one, so the copy reloads its bitmap from the file.
 */
package com.project.aimotech.editor.dragview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.project.aimotech.basiclib.util.BitmapUtil;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.state.IconState;

@SuppressLint("ViewConstructor")
public class DragIcon extends DragView<IconState> implements IView {

    public static final int TYPE = 3;
    
    private Paint mPaint;

    protected String mPath;

    /**
     * Preview bitmap. loadBitmap never leaves it null, because a failed load is replaced by a
     * blank bitmap.
     */
    protected Bitmap mBitmap;
    /**
     * When true, the bitmap is stretched over the whole padded area; when false, it keeps its
     * aspect ratio.
     */
    protected boolean mIsTile = false;
    /**
     * Size of the destination rectangle from the latest onDraw; it is zero until the view has
     * drawn once.
     */
    protected int mBitmapWidth;
    protected int mBitmapHeight;

    public DragIcon(Context context, String path) {
        super(context);
        
        mPath = path;
        loadBitmap(0);

        init();
        
        setContentSize(100f, 100f);
    }

    private void init() {
        // Clears the will-not-draw flag so that onDraw is called for this view.
        setWillNotDraw(false);

        mPaint = new Paint();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Rotating about the origin moves the drawing out of the view, so each case below
        // translates it back. For example, at 180 it moves back by the full width and height.
        canvas.rotate(mDegree);
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (mIsTile) {
            left = getPaddingLeft();
            top = getPaddingTop();
            switch (mDegree) {
                case 0:
                case 180:
                    if (mDegree == 180) {
                        canvas.translate(-getMeasuredWidth(), -getMeasuredHeight());
                    }
                    right = getWidth() - getPaddingRight();
                    bottom = getHeight() - getPaddingBottom();
                    // Records the stretched size for later use, such as the print thumbnail in
                    // DragImageView.
                    mBitmapWidth = right - left;
                    mBitmapHeight = bottom - top;
                    break;
                case 90:
                case 270:
                    if (mDegree == 90) {
                        canvas.translate(0, -getMeasuredWidth());
                    } else {
                        canvas.translate(-getMeasuredHeight(), 0);
                    }
                    // At 90 and 270 the canvas axes are swapped. The view height spans the rotated
                    // x axis and the width spans y; the bitmap lies along the rotated axes.
                    right = getHeight() - getPaddingRight();
                    bottom = getWidth() - getPaddingBottom();
                    mBitmapWidth = right - left;
                    mBitmapHeight = bottom - top;
                    break;
            }
        } else {
            switch (mDegree) {
                case 90:
                case 270:
                    if (mDegree == 90) {
                        canvas.translate(0, -getMeasuredWidth());
                    } else {
                        canvas.translate(-getMeasuredHeight(), 0);
                    }
                    // In the rotated frame the view's height lies along the bitmap's width, so
                    // content height is compared with bitmap width. The smaller scale is used so
                    // that the whole bitmap fits.
                    float widthScale = getContentHeight()/Float.valueOf(mBitmap.getWidth());
                    float heightScale = getContentWidth()/Float.valueOf(mBitmap.getHeight());
                    if (widthScale < heightScale) {
                        left = getPaddingLeft();
                        right = getHeight() - getPaddingRight();
                        int center = getWidth()/2;
                        float distance = widthScale * mBitmap.getHeight()/2;
                        bottom = (int)(center + distance);
                        top = (int)(center - distance);
                    } else {
                        top = getPaddingTop();
                        bottom = getWidth() - getPaddingBottom();
                        int center = getHeight()/2;
                        float distance = heightScale * mBitmap.getWidth()/2;
                        left = (int)(center - distance);
                        right = (int)(center + distance);
                    }
                    mBitmapWidth = right - left;
                    mBitmapHeight = bottom - top;
                    break;
                case 180:
                    // There is no break here: 180 only adds a translation and then falls through
                    // to the same fitting as 0.
                    canvas.translate(-getMeasuredWidth(), -getMeasuredHeight());
                case 0:
                    // Example: content of 200 by 100 with a 100 by 100 bitmap gives widthScale 2
                    // and heightScale 1. The else branch then fills the height and makes the width
                    // 1 * 100 = 100, from getWidth()/2 - 50 to getWidth()/2 + 50.
                    widthScale = getContentWidth()/Float.valueOf(mBitmap.getWidth());
                    heightScale = getContentHeight()/Float.valueOf(mBitmap.getHeight());
                    if (widthScale < heightScale) {
                        left = getPaddingLeft();
                        right = getWidth() - getPaddingRight();
                        int center = getHeight()/2;
                        float distance = widthScale * mBitmap.getHeight()/2;
                        bottom = (int)(center + distance);
                        top = (int)(center - distance);
                    } else {
                        top = getPaddingTop();
                        bottom = getHeight() - getPaddingBottom();
                        int center = getWidth()/2;
                        float distance = heightScale * mBitmap.getWidth()/2;
                        left = (int)(center - distance);
                        right = (int)(center + distance);
                    }
                    mBitmapWidth = right - left;
                    mBitmapHeight = bottom - top;
                    break;
                // Any other angle leaves the destination rectangle at 0,0,0,0, so nothing is
                // drawn.
                default:
                    break;
            }
        }

        canvas.drawBitmap(mBitmap, 
                new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new Rect(left, top, right, bottom), mPaint);
        canvas.restore();
    }

    /**
     * 拷贝
     *
     * @return 复制体
     */
    @Override
    public DragIcon copy() {
        // A fresh state snapshot keeps the copy independent of this view, and the new view reloads
        // its bitmap from the same path.
        return getViewByState(getContext(), getState());
    }
    
    public static DragIcon getViewByState(Context context, IconState state) {
        DragIcon view = new DragIcon(context, state.path);
        view.setState(state);
        return view;
    }
    
    @Override
    public void setState(IconState state) {
        super.setState(state);
    }

    @Override
    public IconState getState() {
        // Base geometry comes from the shared getState(state) overload; only the path is added
        // here.
        IconState state = new IconState();
        getState(state);
        state.path = mPath;
        return state;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    /**
     * @param size 如果size<=0，使用默认值
     */
    protected void loadBitmap(int size) {
        // A size of zero or less falls back to 384.
        if (size <= 0) {
            size = 384;
        }
        mBitmap = BitmapUtil.loadBitmap(mPath, size);
        // A failed load is replaced by a blank 100 by 100 bitmap, so onDraw, which reads the
        // bitmap's size without a null check, still has one.
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        }
    }
    
    @Override
    public int getMinimumHeight() {
        return 18;
    }

    @Override
    public int getMinimumWidth() {
        return 18;
    }

    @Override
    public IView getView() {
        return this;
    }
}
