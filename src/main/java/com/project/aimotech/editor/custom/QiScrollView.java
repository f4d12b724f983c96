/*
 * Pans a view group of two children by touch drags and keeps the scroll position inside the scaled
 * size of the content. Child 1 sets the scrollable extent: measure stores its measured size times
 * its scale and lays child 0 out to that extent. Drags are tracked both while intercepting and in
 * onTouchEvent, and both paths turn the finger delta into a clamped scrollBy through scroll, which
 * also reports the clamped delta to a ScrollListener. Child 0 also serves as the background image
 * view loaded from a path, and setMask swaps which child sits in front.
 */
package com.project.aimotech.editor.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.editor.layout.EditorLayout;

/**
 * 自定义ScrollView,可以通过滑动进行平移
 */

public class QiScrollView extends ViewGroup{

    /**
     * Set in onMeasure from child 1's measured size times its scale; a child 1000 px tall at
     * scaleY 0.5 gives 500.
     */
    private int mScrollHeight;
    private int mScrollWidth;//该变量保存内容的宽高
    /**
     * The last touch position, cut to int; each move scrolls by the difference and then stores the
     * new position.
     */
    private int mLastMotionX;
    private int mLastMotionY;

    /**
     * Only scale reads this value, and nothing here changes it from 1.
     */
    private float mScale = 1f;
    private float mPreDistance;
    private float mDistance;
    private ScaleChangeListener mScaleChangeListener;
    private ScrollListener mScrollListener;

    private float mMinScale;
    private float mMaxScale;

    private String mPath;

    public QiScrollView(Context context) {
        super(context);
        init();
    }

    public QiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QiScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Only child 1 is laid out here; child 0 gets its bounds during onMeasure. Both calls need
        // at least two children.
        View v = getChildAt(1);
        v.layout(0,0,v.getMeasuredWidth(),v.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        View view = getChildAt(1);
        // Scaling the child changes the scroll range, so a canvas shown at half size has half the
        // range.
        mScrollHeight = (int) (view.getMeasuredHeight() * view.getScaleY());
        mScrollWidth = (int) (view.getMeasuredWidth() * view.getScaleX());
        getChildAt(0).layout(0,0,mScrollWidth,mScrollHeight);
        // With a zero delta the clamp pulls the position back inside a shrunken extent. For an
        // extent of 800, a window of 600 and scrollY 300, the border is -100, so the view scrolls
        // up to 200.
        scroll(0,0);//重置之前的位置
    }

    private void init(){
        setClickable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = (int) ev.getX();
                mLastMotionY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) ev.getX();
                int currentY = (int) ev.getY();
                scroll(mLastMotionX - currentX,mLastMotionY - currentY);
                mLastMotionX = (int) ev.getX();
                mLastMotionY = (int) ev.getY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = (int) event.getX();
                mLastMotionY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getX();
                int currentY = (int) event.getY();
                scroll(mLastMotionX - currentX,mLastMotionY - currentY);
                mLastMotionX = (int) event.getX();
                mLastMotionY = (int) event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void measureScroll(){
        View view = getChildAt(0);
        mScrollHeight = (int) (view.getMeasuredHeight() * view.getScaleY());
        mScrollWidth = (int) (view.getMeasuredWidth() * view.getScaleX());
    }

    /**
     * The new factor is multiplied by the stored mScale before reaching setPostScale, and mScale
     * itself stays unchanged.
     */
    private void scale(float factor){
        EditorLayout layout = (EditorLayout) getChildAt(0);
        if (mScaleChangeListener != null)
            mScaleChangeListener.onScaleChange(factor);
        layout.setPostScale(factor * mScale);
    }

    private void scroll(int dx,int dy) {
        int scrollY = getScrollY();
        // Upward moves stop at the top; dy -50 at scrollY 30 becomes -30.
        if (dy < 0){ //向上滑动
            if (Math.abs(dy) > scrollY)
                dy = 0 - scrollY;//此时的滑动等于当前的scrollY
        }else {
            // Downward moves stop at the bottom. For an extent of 1000, a window of 600 and
            // scrollY 350, the border is 50, so a dy of 80 becomes 50.
            int border = mScrollHeight - getWindowHeight() - getScrollY();
            if (border < dy){
                dy = border;
            }
        }

        int scrollX = getScrollX();
        if (dx < 0){//向左滑动
            if (Math.abs(dx) > scrollX)
                dx = 0 - scrollX;
        }else {
            int border = mScrollWidth - getWindowWidth() - getScrollX();
            if (border < dx)
                dx = border;
        }

        // The listener gets the clamped deltas, before scrollBy applies them.
        if (mScrollListener != null)
            mScrollListener.onScroll(dx,dy);

        scrollBy(dx,dy);
    }

    private float getDistance(MotionEvent event){
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x*x + y*y);
    }

    /**
     * Returns the smaller of the view height and the extent. Content shorter than the view makes
     * the downward border equal to minus scrollY, so it can only move back to 0.
     */
    private int getWindowHeight(){
        int height = getMeasuredHeight();
        if (mScrollHeight > height)
            return height;
        else
            return mScrollHeight;
    }

    private int getWindowWidth(){
        int width = getMeasuredWidth();
        if (mScrollWidth > width)
            return width;
        else
            return mScrollWidth;
    }

    public void setScaleChangeListener(ScaleChangeListener scaleChangeListener) {
        mScaleChangeListener = scaleChangeListener;
    }

    /**
     * Bringing a child to front moves it to the last index. With two children, a non-null bitmap
     * moves the image view from index 0 to index 1 and shows the bitmap. Null then moves it back
     * to index 0 and reloads the saved background path into it.
     */
    public void setMask(Bitmap bitmap){
        if (bitmap != null){
            if (getChildAt(0) instanceof ImageView){
                ImageView imageView = (ImageView) getChildAt(0);
                bringChildToFront(imageView);
                imageView.setImageBitmap(bitmap);
            }
        }else {
            if (getChildAt(1) instanceof ImageView){
                ImageView imageView = (ImageView) getChildAt(1);
                getChildAt(0).bringToFront();
                GlideUtil.loadFromUrl(mPath,imageView);
            }
        }
    }

    public void setBackground(String path){
        // The path is kept so that setMask(null) can reload the same background.
        mPath = path;
        GlideUtil.loadFromUrl(path, (ImageView) getChildAt(0));
    }

    public String getBackgroundPath(){
        return mPath;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    public interface ScrollListener{
        void onScroll(float x,float y);
    }

    public interface ScaleChangeListener{
        void onScaleChange(float factor);
    }
}
