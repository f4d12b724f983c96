/*
 * Checks that PagerGridLayoutManager, given 2 rows, 5 columns and a third argument of 1, lays out
 * twelve TextView items in a 500 x 200 RecyclerView, ten to a page with each cell 100 x 100. It
 * also checks that a sideways fling, with PagerGridSnapHelper attached, moves exactly one page. A
 * PageListener turns its page-size and page-select callbacks into strings, so their order and
 * values can be checked at the end. The main looper is idled after setup and again after the
 * fling, so layout and scrolling finish before each group of assertions.
 */
package com.project.aimotech.basicres.widget.layoutmanager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerGridLayoutManagerTest {

    /** The editor's tool grid: 2 rows x 5 columns a page, paged sideways, 12 tools. */
    @Test
    public void laysOutTwoByFiveItemsAPageAndSnapsToPages() {
        // The activity gives the RecyclerView a window, so setContentView below leads to real
        // measure and layout passes.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        List<String> events = new ArrayList<>();
        PagerGridLayoutManager manager = new PagerGridLayoutManager(2, 5, 1);
        // Callbacks are appended in call order; the final assertion expects exactly two entries,
        // so any extra callback during setup or scrolling would break it.
        manager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {
                events.add("size " + pageSize);
            }

            @Override
            public void onPageSelect(int pageIndex) {
                events.add("page " + pageIndex);
            }
        });
        rv.setLayoutManager(manager);
        // Twelve items at ten a page leave two items for the second page.
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("tool " + position);
            }

            @Override
            public int getItemCount() {
                return 12;
            }
        });
        // The snap helper is what, by the assertions below, stops the fling on a page boundary.
        new PagerGridSnapHelper().attachToRecyclerView(rv);
        // 500 x 200 split into 5 columns and 2 rows gives cells of 100 x 100.
        activity.setContentView(rv, new FrameLayout.LayoutParams(500, 200));
        // Runs the layout work queued on the main looper.
        shadowOf(getMainLooper()).idle();

        // Only the first page is attached: 10 of the 12 items.
        assertEquals(10, rv.getChildCount());
        // Position 6 is the second item of the second row on page 0 (6 = 5 + 1), so its left and
        // top are both one cell, 100.
        View seventh = manager.findViewByPosition(6);
        assertEquals(100, seventh.getLeft());
        assertEquals(100, seventh.getTop());
        assertEquals(100, seventh.getWidth());
        assertEquals(100, seventh.getHeight());

        // A fling moves one page; the second page holds the last two tools at the top left.
        rv.fling(3000, 0);
        // Two seconds of looper time let the fling's scroll and the snap settle before the checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only items 10 and 11 remain attached, so the first page's views are gone.
        assertEquals(2, rv.getChildCount());
        assertEquals(0, manager.findViewByPosition(10).getLeft());
        assertEquals(100, manager.findViewByPosition(11).getLeft());
        // The page count, 2 (12 items over 10 a page, rounded up), is reported once, and the only
        // page selection is page 1.
        assertEquals("[size 2, page 1]", events.toString());
    }
}
