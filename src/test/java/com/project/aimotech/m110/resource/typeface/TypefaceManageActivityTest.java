/*
 * Drives the font picker end to end against a stub server, from two callers. From a cloud template
 * in the editor, a listed font is downloaded and chosen, and its result is handed back; the editor
 * then shows the font's name, tags its typeface entry with the id and draws the text with the
 * loaded typeface. The text-defaults screen opens the picker again, where the downloaded and
 * built-in fonts are listed and choosing one updates TextProperty.typefaceId. The server is
 * stopped in finally whatever the outcome.
 */
package com.project.aimotech.m110.resource.typeface;

import static com.project.aimotech.m110.AppTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.project.aimotech.basiclib.entity.TextProperty;
import com.project.aimotech.basiclib.loader.TypefaceLoader;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.editor.EditorActivity;
import com.project.aimotech.m110.editor.adapter.ToolGridAdapter;
import com.project.aimotech.m110.resource.ResourceTestKit;
import com.project.aimotech.m110.setting.property.TextPropertyActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TypefaceManageActivityTest {

    /** The shown row of a font: group and child. */
    private static View child(ExpandableListView list, int group, int child) {
        // Packs group and child into one position and turns it into the row's index among all
        // shown rows, group headers included. The first visible position is subtracted because the
        // list holds views only for rows on screen, so getChildAt gives null while the row is not
        // laid out, which the awaits below rely on.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** Lays the list out again, as the next frame does. */
    private static void layOut(View list) {
        // Measuring and laying out at a fixed 480 by 1600 rebuilds the row views at once after an
        // expand or collapse, so the child lookups that follow see the new rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static TypefaceManageActivity openFonts(EditorActivity editor) {
        // The tap on the editor's typeface entry starts the picker for a result, and
        // ResourceTestKit.start then brings that picker up from the editor.
        editor.findViewById(R.id.cl_typeface).performClick();
        return ResourceTestKit.start(editor, TypefaceManageActivity.class);
    }

    @Test
    public void downloadChooseAndGetBackInEditorAndTextDefaults() throws Exception {
        StubServer server = ResourceTestKit.startServer();
        try {
            EditorActivity editor = ResourceTestKit.openCloudTemplate(ResourceTestKit.openHome().get());
            // Tool 0 and tab 1 of the panel lead to the text settings, and the typeface entry is
            // awaited until it exists.
            RecyclerView tools = editor.findViewById(R.id.rv_toolgrid);
            ((ToolGridAdapter) tools.getAdapter()).onItemClick(0);
            TabLayout panelTabs = editor.findViewById(R.id.expand_layout).findViewById(R.id.tl_title);
            panelTabs.getTabAt(1).select();
            await(() -> editor.findViewById(R.id.cl_typeface) != null);

            // the server's groups, the built-in fonts first; a font downloads, then is selectable
            TypefaceManageActivity fonts = openFonts(editor);
            ExpandableListView list = fonts.findViewById(R.id.elv_typeface);
            // The server gives two groups, and group 0 holds four fonts; row 2 of it is the one
            // downloaded here.
            await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
            assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));
            await(() -> child(list, 0, 2) != null);
            assertEquals("DejaVu Sans", ((TextView) child(list, 0, 2).findViewById(R.id.tv_typeface)).getText().toString());
            View download = child(list, 0, 2).findViewById(R.id.btn_download);
            download.performClick();
            // The download button turns invisible when the download ends, and a stored file for id
            // 101 of over 10000 bytes shows that font data arrived.
            await(() -> download.getVisibility() == View.INVISIBLE);
            assertTrue(FileManager.getTypefaceFile(101).length() > 10000);
            // A tap on the downloaded row finishes the picker with RESULT_OK and a result intent.
            child(list, 0, 2).performClick();
            assertTrue(fonts.isFinishing());
            Intent result = shadowOf(fonts).getResultIntent();
            assertEquals(Activity.RESULT_OK, shadowOf(fonts).getResultCode());

            // the editor's text takes it
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, result);
            // Delivered as the answer to the editor's own request, the result sets the entry's tag
            // to id 101 as a long.
            assertEquals(101L, editor.findViewById(R.id.cl_typeface).getTag());
            TextView name = editor.findViewById(R.id.tv_typeface);
            await(() -> "DejaVu Sans".equals(name.getText().toString()));
            // and draws with it: the typeface loaded from the downloaded file
            com.project.aimotech.editor.layout.EditorLayout layout = editor.findViewById(R.id.editor);
            // The last child of the layout is the drag view of the text element; its private
            // mTextPaint is read by reflection, and assertSame demands the very Typeface instance
            // that TypefaceLoader returns for 101.
            Object text = ((com.project.aimotech.editor.dragview.DragView) layout.getChildAt(layout.getChildCount() - 1)).getView();
            assertSame(TypefaceLoader.load(101), ((Paint) ReflectionHelpers.getField(text, "mTextPaint")).getTypeface());

            // from the text defaults: the downloaded font is selectable, both built-in fonts remain
            TextProperty.typefaceId = 1;
            // The defaults screen starts from built-in font 1, so the later change to 101 shows.
            TextPropertyActivity defaults = Robolectric.buildActivity(TextPropertyActivity.class).setup().visible().get();
            defaults.findViewById(R.id.tv_typeface).performClick();
            fonts = ResourceTestKit.start(defaults, TypefaceManageActivity.class);
            ExpandableListView again = fonts.findViewById(R.id.elv_typeface);
            // the stored list shows first; the server's list then adds the fonts not downloaded
            await(() -> again.getExpandableListAdapter() != null
                    && again.getExpandableListAdapter().getChildrenCount(0) == 4 && child(again, 0, 3) != null);
            // Row 1 is the built-in font named by R.string.syht; the downloaded row 2 hides its
            // download button, and row 3, still on the server only, shows it.
            assertEquals(fonts.getString(R.string.syht),
                    ((TextView) child(again, 0, 1).findViewById(R.id.tv_typeface)).getText().toString());
            assertEquals(View.INVISIBLE, child(again, 0, 2).findViewById(R.id.btn_download).getVisibility());
            assertEquals(View.VISIBLE, child(again, 0, 3).findViewById(R.id.btn_download).getVisibility());
            // the other group's fonts, not downloaded, show no check on the rows they take over
            again.collapseGroup(0);
            again.expandGroup(1);
            layOut(again);
            for (int i = 0; i < 2; i++) assertEquals(View.GONE, child(again, 1, i).findViewById(R.id.iv_check).getVisibility());
            again.expandGroup(0);
            layOut(again);
            // Choosing the downloaded font sends its id back to the defaults screen, which stores
            // it in TextProperty.typefaceId.
            child(again, 0, 2).performClick();
            shadowOf(defaults).receiveResult(shadowOf(defaults).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, shadowOf(fonts).getResultIntent());
            assertEquals(101L, TextProperty.typefaceId);
            TextView defaultName = defaults.findViewById(R.id.tv_typeface);
            await(() -> "DejaVu Sans".equals(defaultName.getText().toString()));
        } finally {
            server.stop();
        }
    }
}
