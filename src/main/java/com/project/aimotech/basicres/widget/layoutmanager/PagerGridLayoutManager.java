/*
 * Keeps one sideways pixel offset and derives the rest from it: which pages are in view, where
 * each item goes, and which page the listener hears of. onLayoutChildren clamps the offset and
 * fills. scrollHorizontallyBy changes the offset and fills at once, while scrollToPosition changes
 * it and waits for a new layout pass. Each fill scraps every child and re-adds the visible items.
 * Package-level getters expose this geometry to other classes in the package.
 */
package com.project.aimotech.basicres.widget.layoutmanager;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in pages of rows x columns, filled row by row, each page the size of the
 * RecyclerView. Pages follow each other sideways, as its one caller asks (orientation 1). Only
 * the items of the pages in view are attached.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    private final int mRows;
    private final int mColumns;
    /**
     * Pixels scrolled sideways.
     */
    private int mOffset;
    /**
     * Starts at -1 so the first notifyPages always reports the page count, even zero.
     */
    private int mPageCount = -1;
    /**
     * Starts at 0, so page 0 is not reported at the start.
     */
    private int mPageIndex;
    private PageListener mPageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = rows;
        mColumns = columns;
    }

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Pages run sideways, so a page's length along the scroll is its width inside the padding.
     */
    int getPageLength() {
        return getPageWidth();
    }

    int getItemsPerPage() {
        return mRows * mColumns;
    }

    int getPageCount() {
        // Ceiling division: 13 items at 2 x 3 = 6 per page gives (13 + 5) / 6 = 3 pages.
        return (getItemCount() + getItemsPerPage() - 1) / getItemsPerPage();
    }

    int getOffset() {
        return mOffset;
    }

    private int getMaxOffset() {
        // The start of the last page: 3 pages of 1000 px give 2000, and no items give 0.
        return Math.max(getPageCount() - 1, 0) * getPageLength();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items or no width, there is nothing to place, and fill would divide by a zero
        // page length.
        if (getItemCount() == 0 || getPageLength() <= 0) {
            removeAndRecycleAllViews(recycler);
            mOffset = 0;
            notifyPages();
            return;
        }
        // Pulls the offset back after items are removed or the width shrinks, so the view never
        // rests past the last page.
        mOffset = Math.min(mOffset, getMaxOffset());
        fill(recycler);
        notifyPages();
    }

    /**
     * Detaches every child, then attaches the items of the pages in view at their places.
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int perPage = getItemsPerPage();
        int pageLength = getPageLength();
        int first = mOffset / pageLength;
        // At most two pages are in view: offset 1500 with 1000 px pages gives first 1 and last
        // (1500 + 999) / 1000 = 2, and offset 2000 gives 2 and 2.
        int last = (mOffset + pageLength - 1) / pageLength;
        // Integer division leaves any remainder of the width empty at the right of each page.
        int itemWidth = getPageWidth() / mColumns;
        int itemHeight = getPageHeight() / mRows;
        Rect insets = new Rect();
        for (int page = first; page <= last; page++) {
            // Capped at the item count, since the last page may be partly filled.
            for (int i = page * perPage; i < Math.min((page + 1) * perPage, getItemCount()); i++) {
                int row = (i % perPage) / mColumns;
                int column = (i % perPage) % mColumns;
                // Item 7 with 6 per page and 3 columns is on page 1, row 0, column 1, so left =
                // paddingLeft + itemWidth + pageLength - offset.
                int left = getPaddingLeft() + column * itemWidth + page * pageLength - mOffset;
                int top = getPaddingTop() + row * itemHeight;
                View child = recycler.getViewForPosition(i);
                addView(child);
                calculateItemDecorationsForChild(child, insets);
                // Measured to the cell less the decoration insets, so layoutDecorated, which adds
                // them back, fills the cell exactly.
                child.measure(View.MeasureSpec.makeMeasureSpec(itemWidth - insets.left - insets.right, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(itemHeight - insets.top - insets.bottom, View.MeasureSpec.EXACTLY));
                layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
            }
        }
        // Scrapped views not re-added are off screen and go back to the pool. A copy is iterated
        // because recycleView takes each one out of the scrap list.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    /**
     * Tells the listener of a new page count, and of a new page once the scroll passes half a page.
     */
    private void notifyPages() {
        int count = getPageCount();
        if (count != mPageCount) {
            mPageCount = count;
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(count);
            }
        }
        // Rounds to the nearest page: with 1000 px pages, offset 499 gives 0 and 500 gives 1.
        int index = getPageLength() <= 0 ? 0 : (mOffset + getPageLength() / 2) / getPageLength();
        if (index != mPageIndex) {
            mPageIndex = index;
            if (mPageListener != null) {
                mPageListener.onPageSelect(index);
            }
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        // Clamped to 0..maxOffset, and only the part actually used is returned to RecyclerView.
        int target = Math.max(0, Math.min(getMaxOffset(), mOffset + delta));
        int consumed = target - mOffset;
        mOffset = target;
        fill(recycler);
        notifyPages();
        return consumed;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    /**
     * Jumps to the page holding the position.
     */
    @Override
    public void scrollToPosition(int position) {
        // Not clamped here: the next layout pass clamps it to the last page and fills.
        mOffset = (position / getItemsPerPage()) * getPageLength();
        requestLayout();
    }

    /**
     * Signed distance from the current scroll to the page holding the position.
     */
    int getDistanceToPage(int position) {
        return (position / getItemsPerPage()) * getPageLength() - mOffset;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Only the direction is given, as a unit step; it is zero when the target's page already
        // starts at the offset.
        int direction = Integer.signum(getDistanceToPage(targetPosition));
        return new PointF(direction, 0);
    }
}
