/*
 * Snaps pages for PagerGridLayoutManager through SnapHelper's hooks. After a drag, findSnapView
 * picks a page's first item; on a fling, findTargetSnapPosition returns one as a position.
 * calculateDistanceToFinalSnap then asks the manager how far that item's page lies. Each step
 * reads the manager's current offset and page length, and no state is kept between calls.
 */
package com.project.aimotech.basicres.widget.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Makes a RecyclerView laid out by PagerGridLayoutManager stop on whole pages: a drag settles on the
 * nearest page, a fling moves one page in its direction.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            // Only the x slot is filled and y stays 0, so snapping moves horizontally alone.
            out[0] = manager.getDistanceToPage(manager.getPosition(targetView));
        }
        return out;
    }

    /**
     * The first item of the page that covers most of the view.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager) || layoutManager.getChildCount() == 0) {
            return null;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int length = manager.getPageLength();
        // Adding half a page rounds to the nearest page: with length 1000, offset 1600 gives 2 and
        // offset 1400 gives 1. A zero length falls back to page 0 rather than dividing by zero.
        int page = length <= 0 ? 0 : (manager.getOffset() + length / 2) / length;
        View view = manager.findViewByPosition(page * manager.getItemsPerPage());
        // The page's first item may not be laid out, so any child is used instead.
        return view != null ? view : manager.getChildAt(0);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int length = manager.getPageLength();
        if (length <= 0 || manager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        // Integer division picks the page whose start is at or before the offset. A forward fling
        // adds one: with length 1000 and offset 1400, forward gives 2 and backward gives 1.
        int page = manager.getOffset() / length + (velocityX > 0 ? 1 : 0);
        page = Math.max(0, Math.min(manager.getPageCount() - 1, page));
        return page * manager.getItemsPerPage();
    }
}
