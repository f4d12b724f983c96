/*
 * Exercises the template home screen under Robolectric against the local StubServer and the app's
 * Room database. It covers the three tabs (saved, downloaded and online templates), the search
 * flow with hot words, history, suggestions and results, the filter panel, and the screen's
 * behaviour once the server is gone. Rows are written to the database through io before the screen
 * opens, so the tabs and the local search see them. Helpers pick a page's list out of the
 * ViewPager, force a layout so view holders exist, and drive the search box by touch and by editor
 * action, idling the main looper after each so posted work runs.
 */
package com.project.aimotech.m110.resource.templet;

import static com.project.aimotech.m110.AppTestKit.await;
import static com.project.aimotech.m110.AppTestKit.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.MotionEvent;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.SearchHistoryDo;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.db.table.UserIndustryDo;
import com.project.aimotech.m110.editor.EditorActivity;
import com.project.aimotech.m110.resource.ResourceTestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Setting the current item first lets the pager build that page, so the fragment returned by
     * instantiateItem has a view to search. The tests use page 0 for saved, 1 for downloaded and 2
     * for online.
     */
    private static RecyclerView list(HomeActivity home, int page, int id) {
        ViewPager pager = home.findViewById(R.id.vp_templet);
        pager.setCurrentItem(page);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return fragment.getView().findViewById(id);
    }

    /**
     * Views are not laid out by themselves here. Measuring with zero (unspecified) specs and
     * laying out into a 480 by 2000 box makes the RecyclerView bind enough rows for
     * findViewHolderForAdapterPosition to return them.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
    }

    /**
     * Lays the list out first; a position that still has no holder after layout throws a
     * NullPointerException here.
     */
    private static View row(RecyclerView rv, int position) {
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /** Touches the search box, as the user does before typing. */
    private static void touchSearch(HomeActivity home) {
        // Only a down event at (5, 5) is sent, with no up; idling the main looper runs whatever
        // the touch posts before the next step reads views.
        home.findViewById(R.id.et_search).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the keyword and presses the keyboard's search key. */
    private static void search(HomeActivity home, String keyword) {
        // setText comes first so the search listener reads the keyword, and onEditorAction with
        // IME_ACTION_SEARCH reaches the same listener the keyboard key would.
        EditText et = home.findViewById(R.id.et_search);
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsListAndCloudTemplateOpensInEditor() throws Exception {
        StubServer server = ResourceTestKit.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            AppDatabase db = AppDatabase.getInstance(context);
            // Seeds run through io, off the main thread: one user industry with id 3 named Food
            // and six saved templates, enough to need a second page at five rows a page.
            io(() -> {
                db.userIndustryDao().insertAll(Collections.singletonList(new UserIndustryDo(3, "Food")));
                for (int i = 1; i <= 6; i++) {
                    db.templetDao().insert(new TempletDo(i, "Saved " + i, null, null, "40", "30", "0", 0, null, null));
                }
                return null;
            });
            ActivityController<HomeActivity> controller = ResourceTestKit.openHome();
            HomeActivity home = controller.get();
            TabLayout tabs = home.findViewById(R.id.tl_title);
            // Three tabs, the last one titled Online.
            assertEquals(3, tabs.getTabCount());
            assertEquals("Online", tabs.getTabAt(2).getText().toString());

            // saved: five a page, the footer fetches the sixth; delete asks first
            RecyclerView saved = list(home, 0, R.id.rv_templet);
            await(() -> saved.getAdapter() != null);
            // Position 5 is the footer after the first five rows; scrolling to it makes the list
            // fetch the next page, and the expected 7 is six templates plus the footer, which then
            // reads load_no_more.
            saved.scrollToPosition(5);
            await(() -> saved.getAdapter() != null && saved.getAdapter().getItemCount() == 7);
            assertEquals(home.getString(R.string.load_no_more), text(saved, 6, R.id.tv_load_tip));
            saved.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            // Deleting row 0 opens a confirmation dialog, and only its positive button removes the
            // row. The adapter drops from 7 to 6 at once, while the database delete completes
            // later, hence the await for five rows.
            saved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.project.aimotech.basicres.R.id.btn_positive).performClick();
            assertEquals(6, saved.getAdapter().getItemCount());
            // Exceptions from io are wrapped unchecked because the await condition cannot throw
            // checked ones.
            await(() -> {
                try {
                    return io(() -> db.templetDao().getAll().size()) == 5;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });

            // cloud: the groups of the user's industry first; opening one downloads it
            RecyclerView sorts = list(home, 2, R.id.rv_sort);
            // The online page is expected to list the user's industry groups first, so with Food
            // seeded the first sort row reads Food dates.
            await(() -> sorts.getAdapter() != null);
            layout(sorts);
            assertEquals("Food dates", ((TextView) sorts.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.tv_sort_name)).getText().toString());
            RecyclerView cloud = list(home, 2, R.id.rv_templet);
            // The selected sort holds one cloud template. Tapping it downloads the template and
            // its thumbnail for id 3001 before the editor is started with that id in
            // KEY_TEMPLET_ID.
            await(() -> cloud.getAdapter().getItemCount() == 1);
            layout(cloud);
            cloud.findViewHolderForAdapterPosition(0).itemView.performClick();
            await(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(3001L, intent.getLongExtra(EditorActivity.KEY_TEMPLET_ID, 0));
            assertTrue(FileManager.getTemplateFile(3001).length() > 0);
            assertTrue(FileManager.getTempletThumbFile(3001).length() > 0);
            EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
            TextView title = editor.findViewById(com.project.aimotech.basicres.R.id.tv_toolbar_title);
            // The editor loads the template asynchronously; its title is awaited until it ends
            // with the template's name.
            await(() -> title.getText().toString().endsWith("Use-by date"));

            // back from the editor, the downloaded page lists it
            controller.pause().resume();
            // After the pause and resume, the downloaded page is expected to hold two adapter
            // items, with the template just downloaded first.
            RecyclerView downloaded = list(home, 1, R.id.rv_templet);
            await(() -> downloaded.getAdapter() != null && downloaded.getAdapter().getItemCount() == 2);
            layout(downloaded);
            assertEquals("Use-by date", ((TextView) downloaded.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.tv_name)).getText().toString());

            // turned, the screen is made anew and each tab keeps its kind
            controller.recreate();
            // recreate destroys and rebuilds the activity, as a rotation does, so the page is
            // looked up again on the new instance and must still show the downloaded template.
            RecyclerView again = list(controller.get(), 1, R.id.rv_templet);
            await(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 2);
            assertEquals("Use-by date", text(again, 0, R.id.tv_name));
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchHotWordsHistorySuggestionsAndResults() throws Exception {
        StubServer server = ResourceTestKit.startServer();
        try {
            AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
            // One older history entry (Jar) and one saved template (Price list) are seeded, so the
            // history has a row to sit under, and the hot word Price has a local hit.
            io(() -> {
                db.searchHistoryDao().insert(new SearchHistoryDo("Jar"));
                db.templetDao().insert(new TempletDo(7, "Price list", null, null, "40", "30", "0", 0, null, null));
                return null;
            });
            HomeActivity home = ResourceTestKit.openHome().get();
            touchSearch(home);

            // hot words ten a page; refresh pages on and wraps to the first
            RecyclerView hot = home.findViewById(R.id.rv_hotword);
            // The first hot-word page holds ten words and the second holds two; a second refresh
            // wraps back to ten.
            await(() -> hot.getAdapter().getItemCount() == 10);
            home.findViewById(R.id.iv_refresh).performClick();
            await(() -> hot.getAdapter().getItemCount() == 2);
            home.findViewById(R.id.iv_refresh).performClick();
            await(() -> hot.getAdapter().getItemCount() == 10);

            // suggestions while typing
            EditText et = home.findViewById(R.id.et_search);
            RecyclerView suggestions = home.findViewById(R.id.rv_association);
            // Typed text asks the server for suggestions and shows the list; clearing the box
            // hides it at once, with no await.
            et.setText("Shelf");
            await(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getItemCount() == 2);
            assertEquals("Shelf label", text(suggestions, 0, R.id.tv_name));
            et.setText("");
            assertEquals(View.GONE, suggestions.getVisibility());

            // a hot word searches: local hits first, then the server's
            assertEquals("Price", text(hot, 0, R.id.tv_hotword));
            // Tapping the hot word Price searches. The local Price list comes first, tagged Saved,
            // then the server's rows, tagged Online, and the footer at position 5 reports no more:
            // six items in all.
            row(hot, 0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView results = home.findViewById(R.id.rv_result);
            await(() -> results.getAdapter().getItemCount() == 6);
            assertEquals("Price list", text(results, 0, R.id.tv_name));
            assertEquals("Saved", text(results, 0, R.id.tv_tag));
            assertEquals("Online", text(results, 1, R.id.tv_tag));
            assertEquals(home.getString(R.string.load_no_more), text(results, 5, R.id.tv_load_tip));
            // the keyword written into the box asked for no suggestions
            assertEquals(View.GONE, suggestions.getVisibility());

            // a typed search is kept in the history, newest first; a row can be deleted
            touchSearch(home);
            // A typed and submitted search goes into the history, so touching the box again shows
            // Folder above the seeded Jar.
            search(home, "Folder");
            touchSearch(home);
            RecyclerView history = home.findViewById(R.id.rv_history);
            assertEquals(2, history.getAdapter().getItemCount());
            assertEquals("Folder", text(history, 0, R.id.tv_history));
            // The delete button removes the row from the list immediately, leaving Jar on top,
            // while the database row goes asynchronously.
            row(history, 0).findViewById(R.id.btn_delete).performClick();
            assertEquals("Jar", text(history, 0, R.id.tv_history));
            await(() -> {
                try {
                    return io(() -> db.searchHistoryDao().getAll().blockingGet().size()) == 1;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });

            // nothing found: the empty state with hot words
            search(home, "zzz");
            // A keyword with no hits shows the empty-state view, which carries its own hot-word
            // list of ten items.
            View empty = home.findViewById(R.id.ll_null);
            await(() -> empty.getVisibility() == View.VISIBLE);
            RecyclerView emptyHot = empty.findViewById(R.id.rv_hotword);
            await(() -> emptyHot.getAdapter().getItemCount() == 10);

            // its hot word searches again, and local hits replace the empty state
            row(emptyHot, 0).performClick();
            // The search from that list finds the saved Price list, so the empty state hides and
            // the results show it first.
            await(() -> empty.getVisibility() == View.GONE);
            assertEquals("Price list", text(home.findViewById(R.id.rv_result), 0, R.id.tv_name));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutTheServerARetryStopsItsSpinAndTheFilterButtonsDoNothing() throws Exception {
        StubServer server = ResourceTestKit.startServer();
        HomeActivity home = ResourceTestKit.openHome().get();
        // The server is stopped after the home opens, so every later load from the online page
        // fails.
        server.stop();

        RecyclerView sorts = list(home, 2, R.id.rv_sort);
        // Walks up from the sort list until an ancestor holds the retry view; that ancestor is the
        // page root in which the tip and the refresh icon are looked up.
        View cloud = (View) sorts.getParent();
        while (cloud.findViewById(R.id.ll_refresh) == null) cloud = (View) cloud.getParent();
        View tip = cloud.findViewById(R.id.ll_tip_container), refresh = cloud.findViewById(R.id.iv_refresh);
        // The failure tip appears once the first load has failed.
        await(() -> tip.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        cloud.findViewById(R.id.ll_refresh).performClick();
        // The animation is read right after the retry tap. Animation.cancel sets the start time to
        // Long.MIN_VALUE, so the await detects that the spin stopped when the retry failed as
        // well.
        Animation spin = refresh.getAnimation();
        // the retry fails too: its spin is cancelled
        await(() -> spin.getStartTime() == Long.MIN_VALUE);

        touchSearch(home);
        // With no server the search finds nothing and shows the filter's empty view; the filter,
        // reset and confirm taps that follow only have to run without an exception, since nothing
        // is asserted after them.
        search(home, "Shelf");
        View none = home.findViewById(R.id.ll_filter_empty);
        await(() -> none.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_filter).performClick();
        home.findViewById(R.id.btn_reset).performClick();
        home.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterNarrowsResults() throws Exception {
        StubServer server = ResourceTestKit.startServer();
        try {
            HomeActivity home = ResourceTestKit.openHome().get();
            touchSearch(home);
            search(home, "Shelf");
            RecyclerView results = home.findViewById(R.id.rv_result);
            // Shelf gives three result items.
            await(() -> results.getAdapter().getItemCount() == 3);

            // groups from the server as headers over their values; reset clears a choice
            home.findViewById(R.id.btn_filter).performClick();
            RecyclerView filters = home.findViewById(R.id.rv_filter);
            // The filter list mixes group headers and their values: fourteen items, with the Code
            // header at position 10 and its value QR code at 12.
            await(() -> filters.getAdapter() != null && filters.getAdapter().getItemCount() == 14);
            assertEquals("Code", text(filters, 10, R.id.tv_title));
            // Tapping the value at position 1 marks its name view selected; reset clears that
            // selection again.
            row(filters, 1).performClick();
            assertTrue(row(filters, 1).findViewById(R.id.tv_name).isSelected());
            home.findViewById(R.id.btn_reset).performClick();
            assertFalse(row(filters, 1).findViewById(R.id.tv_name).isSelected());

            // confirm: the keyword that found rows and the chosen value
            assertEquals("QR code", text(filters, 12, R.id.tv_name));
            // Confirming with QR code searches with the keyword Shelf plus that value, leaving two
            // items with Shelf QR label first.
            row(filters, 12).performClick();
            home.findViewById(R.id.btn_confirm).performClick();
            await(() -> results.getAdapter().getItemCount() == 2);
            assertEquals("Shelf QR label", text(results, 0, R.id.tv_name));

            // after a keyword that found nothing, the filter searches without it
            touchSearch(home);
            search(home, "zzz");
            View empty = home.findViewById(R.id.ll_null);
            await(() -> empty.getVisibility() == View.VISIBLE);
            // After zzz, the empty view offers its own button to open the filter. Choosing value 1
            // and confirming searches without the keyword, so rows come back and the empty view
            // hides.
            home.findViewById(R.id.btn_find).performClick();
            home.findViewById(R.id.btn_reset).performClick();
            row(home.findViewById(R.id.rv_filter), 1).performClick();
            home.findViewById(R.id.btn_confirm).performClick();
            await(() -> empty.getVisibility() == View.GONE);
            RecyclerView found = home.findViewById(R.id.rv_result);
            assertEquals(2, found.getAdapter().getItemCount());
            assertEquals("Asset QR tag", text(found, 0, R.id.tv_name));
        } finally {
            server.stop();
        }
    }
}
