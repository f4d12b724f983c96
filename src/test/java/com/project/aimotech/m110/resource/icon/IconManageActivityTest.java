/*
 * Drives the icon picker under Robolectric against the local StubServer. The first test reaches
 * the picker the way a user does, from the editor's tool grid, and follows a picked icon back into
 * the editor. The second test serves an icons.json whose single sort has an empty list and checks
 * that the screen shows no icons and no failure tip. Each test starts its own server and stops it
 * in finally, so the port is free for the next test.
 */
package com.project.aimotech.m110.resource.icon;

import static com.project.aimotech.m110.AppTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.editor.dragview.DragIcon;
import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.editor.EditorActivity;
import com.project.aimotech.m110.editor.adapter.ToolGridAdapter;
import com.project.aimotech.m110.resource.ResourceTestKit;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IconManageActivityTest {

    /**
     * Turns the (group, child) pair into the list's flat position, then into a child index by
     * subtracting the first visible position; for example, flat 3 with first visible 0 reads
     * getChildAt(3). A row that is not laid out gives null, which is why callers await a non-null
     * result first.
     */
    private static View child(ExpandableListView list, int group, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /**
     * Scans from the last child backwards, so the most recently added DragIcon is the one
     * returned; it returns null when the layout holds none.
     */
    private static DragIcon lastIcon(ViewGroup editor) {
        for (int i = editor.getChildCount() - 1; i >= 0; i--) {
            if (editor.getChildAt(i) instanceof DragIcon) {
                return (DragIcon) editor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void pickIconIntoEditor() throws Exception {
        // The server must be up before any screen opens, because the home and the editor load from
        // it during setup.
        StubServer server = ResourceTestKit.startServer();
        try {
            EditorActivity editor = ResourceTestKit.openCloudTemplate(ResourceTestKit.openHome().get());
            // Item 3 of the tool grid is clicked through the adapter directly; the start helper on
            // the next line asserts which class was started, so a reordered grid fails there.
            RecyclerView tools = editor.findViewById(R.id.rv_toolgrid);
            ((ToolGridAdapter) tools.getAdapter()).onItemClick(3);
            IconManageActivity icons = ResourceTestKit.start(editor, IconManageActivity.class);

            // groups and sub-groups; the first sub-group's icons come first
            ExpandableListView sorts = icons.findViewById(R.id.elv_sort);
            RecyclerView list = icons.findViewById(R.id.rv_icon);
            // The first group is expected to be expanded on open, showing its first sub-group's
            // three icons; both are awaited because they arrive from the server asynchronously.
            await(() -> sorts.isGroupExpanded(0) && list.getAdapter().getItemCount() == 3);
            await(() -> child(sorts, 0, 1) != null);
            assertEquals("Marks", ((TextView) child(sorts, 0, 1).findViewById(R.id.tv_name)).getText().toString());

            // another group opens alone; its sub-group shows its own icons
            sorts.expandGroup(1);
            // Expanding group 1 must collapse group 0: only one group stays open.
            assertFalse(sorts.isGroupExpanded(0));
            await(() -> child(sorts, 1, 1) != null);
            View storage = child(sorts, 1, 1);
            // The flag is set only by a full data change of the icon adapter, so the later await
            // cannot pass on the previous sub-group's icon still sitting at position 2.
            AtomicBoolean changed = new AtomicBoolean();
            list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    changed.set(true);
                }
            });
            // performItemClick with the row's own flat position runs the list's child-click
            // handling, as a tap would.
            sorts.performItemClick(storage, sorts.getPositionForView(storage), 0);
            await(() -> changed.get() && list.findViewHolderForAdapterPosition(2) != null);

            // the picked icon is fetched and comes back to the editor as an icon element
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            // Waiting for the picker to finish covers the icon download, since the result is read
            // only afterwards.
            await(icons::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(icons).getResultCode());
            String path = shadowOf(icons).getResultIntent().getStringExtra("path");
            // The path must name the icon file for id 2203, and that file must be non-empty, so
            // both the chosen path and the download are checked.
            assertEquals(FileManager.getIconFile("2203").getPath(), path);
            assertTrue(FileManager.getIconFile("2203").length() > 0);
            ViewGroup layout = editor.findViewById(R.id.editor);
            // Results are not passed between activities here on their own: the editor's pending
            // request is replayed with the picker's result, so the editor can add the icon
            // element.
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, shadowOf(icons).getResultIntent());
            assertTrue(lastIcon(layout) != null);
        } finally {
            server.stop();
        }
    }

    /** A sort without sub-sorts is listed with no icons, not as a failed load. */
    @Test
    public void aSortWithoutSubSortsListsNoIcons() throws Exception {
        // Only this test's copy of the server data is edited: a single sort whose list of
        // sub-sorts is empty.
        File data = AppTestKit.copyOfServerData();
        Files.write(new File(data, "icons.json").toPath(), "[{\"id\": 1, \"name\": \"Symbols\", \"list\": []}]".getBytes());
        StubServer server = AppTestKit.startServer(data);
        try {
            // The activity is built directly, without passing through the home or the editor.
            IconManageActivity icons = Robolectric.buildActivity(IconManageActivity.class).setup().get();
            ExpandableListView sorts = icons.findViewById(R.id.elv_sort);
            // Once the single group is listed, the icon list must hold no items and the tip
            // container must stay hidden: an empty sort is not reported as a load failure.
            await(() -> sorts.getExpandableListAdapter().getGroupCount() == 1);
            assertEquals(0, ((RecyclerView) icons.findViewById(R.id.rv_icon)).getAdapter().getItemCount());
            assertEquals(View.GONE, icons.findViewById(R.id.ll_tip_container).getVisibility());
        } finally {
            server.stop();
        }
    }
}
