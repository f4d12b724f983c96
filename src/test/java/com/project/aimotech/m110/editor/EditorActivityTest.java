/*
 * Drives the label editor under Robolectric through its tool bar, its panels and its
 * label-settings screen, and asserts on what ends up on the page, in the panel tabs, in the
 * serialized element states and in the saved files. The helpers turn a UI action into one call:
 * state() summarizes page and panel, answer() completes a screen the editor started for a result,
 * and changeUndoRedo() checks that a change is undone and redone exactly. tapCell() builds raw
 * touch events so grid cells can be picked the way a finger picks them. panel(), adjust() and
 * pick() only find controls after a tool has opened that element's panel.
 */
package com.project.aimotech.m110.editor;

import static com.project.aimotech.m110.editor.EditorTests.editor;
import static com.project.aimotech.m110.editor.EditorTests.newLabel;
import static com.project.aimotech.m110.editor.EditorTests.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.project.aimotech.editor.dragview.DragGridLayout;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.editor.layout.EditorLayout;
import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /** The types of the elements on the page and the tabs of the open panel, as "types|tabs". */
    private static String state(EditorActivity activity) {
        EditorLayout editor = editor(activity);
        List<Integer> types = new ArrayList<>();
        // Each child is cast to DragView, so any other kind of child on the page would throw
        // ClassCastException instead of failing an assertion.
        for (int i = 0; i < editor.getChildCount(); i++) types.add(((DragView) editor.getChildAt(i)).getType());
        TabLayout tabs = activity.findViewById(R.id.tl_title);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        // Titles are gathered either way, but only an open panel shows them, so a closed panel
        // reads "closed" even when old tabs are still attached.
        boolean open = activity.findViewById(R.id.expand_layout).getVisibility() == View.VISIBLE;
        return types + "|" + (open ? titles : "closed");
    }

    /**
     * Writes a 16x16 opaque black PNG named dot.png into the app's files directory. Every call
     * rewrites the same file with the same pixels, so later calls return a file of the same
     * length.
     */
    private static File png() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dot.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the screen the editor just started for a result. */
    private static void answer(Activity activity, Class<?> screen, Intent data) {
        // Takes the oldest started intent not yet consumed; if nothing was started it is null, and
        // the next line throws NullPointerException rather than failing the assertion.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The result reaches the editor's onActivityResult; idling the main looper then runs
        // whatever work that handler posted, so callers see its effects straight away.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachToolAddsItsElementAndOpensItsPanel() throws Exception {
        // Positions 3, 5, 9 and 10 start another screen or start nothing, so they are left out
        // here and tried one by one below.
        EditorActivity activity = newLabel("tools");
        List<String> seen = new ArrayList<>();
        for (int position : new int[]{0, 1, 2, 4, 6, 7, 8}) {
            tool(activity, position);
            seen.add(state(activity));
            // Clearing the page after each tool leaves exactly one element, so each state lists
            // only the type just added.
            editor(activity).removeAllViews();
        }
        // Tool position and element type match up to 6 but then drift: position 7 adds type 8 and
        // position 8 adds type 9.
        assertEquals(Arrays.asList(
                "[0]|[Input, Font, Data]", "[1]|[Input, Format, Data]", "[2]|[Input, Format, Data]",
                "[4]|[Format, Input, Font, Data]", "[6]|[Format]", "[8]|[Format]", "[9]|[Format, Font]"), seen);

        // icon from the icon screen: added without a panel
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Closes the panel that the last tool left open, so "closed" below can only come from the
        // icon opening no panel.
        activity.findViewById(R.id.btn_close).performClick();
        tool(activity, 3);
        answer(activity, com.project.aimotech.m110.resource.icon.IconManageActivity.class,
                new Intent().putExtra("path", png().getPath()));
        assertEquals("[3]|closed", state(activity));
        // image from the picker
        editor(activity).removeAllViews();
        tool(activity, 5);
        answer(activity, MatisseActivity.class, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_PATHS, new ArrayList<>(Arrays.asList(png().getPath()))));
        assertEquals("[5]|[Format]", state(activity));
        // scan: the code is offered as text, barcode or QR code
        editor(activity).removeAllViews();
        // Each pass scans again and picks one way to add the code, so the page fills in the order
        // text, barcode, QR code: types 0, 1, 2.
        for (int choice : new int[]{R.id.tv_text, R.id.tv_barcode, R.id.tv_qrcode}) {
            tool(activity, 9);
            answer(activity, com.project.aimotech.m110.scanner.ScannerActivity.class,
                    new Intent().putExtra("scan_result", "6901234567892"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(choice).performClick();
        }
        // Only the types are compared, since the tabs shown depend on whichever element was added
        // last.
        assertEquals("[0, 1, 2]", state(activity).split("\\|")[0]);
        // OCR: no token, no camera
        tool(activity, 10);
        // Position 10 must start no screen at all, so the queue of started intents stays empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Changes through a panel control, then undo and redo. */
    private static void changeUndoRedo(EditorActivity activity, Runnable change) {
        // States are compared as whole serialized strings, so any field that changes anywhere on
        // the page shows up.
        String before = EditorTests.states(activity);
        change.run();
        // Lets work posted by the control finish before the snapshot, or "after" could still equal
        // "before".
        shadowOf(Looper.getMainLooper()).idle();
        String after = EditorTests.states(activity);
        // Without this check, a control that changed nothing would still pass undo and redo
        // trivially.
        assertNotEquals(before, after);
        EditorTests.click(activity, R.id.iv_undo);
        // Undo has to return the exact earlier state, so each change must be recorded as one undo
        // step.
        assertEquals(before, EditorTests.states(activity));
        EditorTests.click(activity, R.id.iv_redo);
        assertEquals(after, EditorTests.states(activity));
    }

    private static View panel(EditorActivity activity, int id) {
        // Searches only inside the open panel, so a view with the same id elsewhere in the
        // activity is never returned.
        return activity.findViewById(R.id.expand_layout).findViewById(id);
    }

    /** One step up on a panel's number adjuster. */
    private static void adjust(EditorActivity activity, int id) {
        // The adjuster's plus button, so each call moves the value up by one step.
        panel(activity, id).findViewById(com.project.aimotech.basicres.R.id.iv_add).performClick();
    }

    /** Picks an entry of the list that a panel row opens. */
    private static void pick(EditorActivity activity, int row, int position) {
        panel(activity, row).performClick();
        // The list opened by the row is taken to be the most recent dialog; the wheel is set
        // directly and then the positive button confirms it.
        Dialog list = ShadowDialog.getLatestDialog();
        ((com.project.aimotech.basicres.widget.loopview.LoopView) list.findViewById(
                com.project.aimotech.basicres.R.id.loopview_barcode_format)).setCurrentPosition(position);
        list.findViewById(com.project.aimotech.basicres.R.id.btn_positive).performClick();
    }

    /** A finger's tap on a cell of the grid, apart in time from any earlier tap. */
    private static void tapCell(EditorActivity activity, DragGridLayout grid, int row, int col) {
        // the grid pads each side by its left padding; its lines are 3 dots wide
        float x = grid.getLeft() + grid.getPaddingLeft() + 3 + grid.getColWidth(col) / 2;
        float y = grid.getTop() + grid.getPaddingLeft() + 3 + grid.getRowHeight(row) / 2;
        // For cell (0,1) this gives x = left + padding + 3 + width(1)/2 + width(0) + 3: every
        // earlier column adds its width plus one 3-dot line.
        for (int i = 0; i < col; i++) x += grid.getColWidth(i) + 3;
        for (int i = 0; i < row; i++) y += grid.getRowHeight(i) + 3;
        // drawn as the screen draws it: the grid takes touches within the area it drew
        grid.draw(new android.graphics.Canvas(
                Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        // a user's taps lie apart in time: neither is taken for half of a double tap
        ReflectionHelpers.setStaticField(DragView.class, "mLastTimestamp", 0L);
        // The grid keeps its own last-click time apart from the static one on DragView, so both
        // are cleared.
        ReflectionHelpers.setField(grid, "mLastClickTimestamp", 0L);
        // DOWN and UP carry the same time and the same point: a tap with no movement and no
        // duration.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sent to the editor rather than to the grid, so the editor's own hit testing routes
            // it; that is why the grid's left and top were added to the coordinates.
            editor(activity).dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so a match at the very end is counted too:
        // "a,b," with part "," gives three pieces, so 2. quote() makes part match literally.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static DragView last(EditorActivity activity) {
        // The newest element is the last child, because the page is cleared between tools and new
        // elements are assumed to go at the end.
        return (DragView) editor(activity).getChildAt(editor(activity).getChildCount() - 1);
    }

    private static void tab(EditorActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tl_title)).getTabAt(index).select();
        // Selecting a tab swaps the panel content; idling lets that swap finish before controls
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelsChangeTheirElementAndUndoRedoPutItBack() throws Exception {
        EditorActivity activity = newLabel("panels");
        // The text element's first tab is Input, which is where et_input lives.
        tool(activity, 0);
        changeUndoRedo(activity, () -> ((EditText) panel(activity, R.id.et_input)).setText("Hello"));
        // Tab 1 of a text element is Font, as the first test showed.
        tab(activity, 1);
        changeUndoRedo(activity, () -> panel(activity, R.id.cb_bold).performClick());
        changeUndoRedo(activity, () -> panel(activity, R.id.rb_text_alignment_center).performClick());
        changeUndoRedo(activity, () -> {
            // The typeface screen is answered inside the change, so both the click and the result
            // land before changeUndoRedo idles and takes its snapshot.
            panel(activity, R.id.cl_typeface).performClick();
            answer(activity, com.project.aimotech.m110.resource.typeface.TypefaceManageActivity.class,
                    new Intent().putExtra("Typeface", 1L));
        });
        // A grid opens on its Format tab, which holds the row and column adjusters.
        tool(activity, 4);
        changeUndoRedo(activity, () -> adjust(activity, R.id.numadj_row_num));
        changeUndoRedo(activity, () -> adjust(activity, R.id.numadj_col_num));
        // cells picked in the grid's multi-select mode: merged, split again, then styled together
        DragGridLayout grid = (DragGridLayout) last(activity);
        // Multi-select has to be on before the taps, or each tap would replace the selection
        // instead of adding to it.
        panel(activity, R.id.rb_mult_select).performClick();
        tapCell(activity, grid, 0, 0);
        tapCell(activity, grid, 0, 1);
        panel(activity, R.id.btn_merge).performClick();
        // Merging the two cells of row 0 leaves a single child in the grid, and its serialized
        // state carries a column offset of 1.
        assertTrue(EditorTests.states(activity).contains("\"colOffset\":1,\"rowOffset\":0"));
        assertEquals(1, grid.getChildCount());
        panel(activity, R.id.btn_split).performClick();
        tapCell(activity, grid, 0, 1);
        // After the split, two cells again report zero offsets in both directions.
        assertEquals(2, count(EditorTests.states(activity), "\"colOffset\":0,\"rowOffset\":0"));
        // Tab 2 holds the style controls that apply to the selected cells.
        tab(activity, 2);
        changeUndoRedo(activity, () -> panel(activity, R.id.cb_bold).performClick());
        changeUndoRedo(activity, () -> panel(activity, R.id.rb_text_alignment_center).performClick());
        tapCell(activity, grid, 1, 0);  // a third cell: the panel clears, the other two keep their style
        // Gson serializes the grid's cell states, and counting isBold and textAlign shows that
        // exactly the two styled cells kept the change.
        String cells = new com.google.gson.Gson().toJson(grid.getState());
        assertEquals(cells, 2, count(cells, "\"isBold\":true"));
        assertEquals(cells, 2, count(cells, "\"textAlign\":2"));
        tool(activity, 8);
        changeUndoRedo(activity, () -> adjust(activity, R.id.numadj_date_offset));
        changeUndoRedo(activity, () -> pick(activity, R.id.cl_date_format, 1));
        String date = ((com.project.aimotech.editor.abs.IProgress) last(activity).getView()).getContent();
        // Format entry 1 is expected to show a date as four digits, two digits and two digits,
        // separated by slashes.
        assertTrue(date, date.matches("\\d{4}/\\d\\d/\\d\\d"));
        // a time with its own time format, selected again after another: its own time is shown
        DragView time = last(activity);
        pick(activity, R.id.cl_time_format, 1);
        tool(activity, 8);
        pick(activity, R.id.cl_time_format, 2);
        editor(activity).onDoubleClick(time);
        assertEquals(((com.project.aimotech.editor.dragview.DragTime) time).getTimeString(),
                ((android.widget.TextView) panel(activity, R.id.tv_time_adjust)).getText().toString());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tool(activity, 5);
        answer(activity, MatisseActivity.class, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_PATHS, new ArrayList<>(Arrays.asList(png().getPath()))));
        // The gray colour mode applies to the image just added from the picker.
        changeUndoRedo(activity, () -> panel(activity, R.id.rb_color_mode_gray).performClick());
        // The barcode's tab 1 is Format, matching "[Input, Format, Data]".
        tool(activity, 1);
        tab(activity, 1);
        changeUndoRedo(activity, () -> panel(activity, R.id.rb_text_position_above).performClick());
        changeUndoRedo(activity, () -> pick(activity, R.id.cl_barcode_format, 1));
        tool(activity, 2);
        tab(activity, 1);
        // Error correction lives on the QR code's Format tab.
        changeUndoRedo(activity, () -> panel(activity, R.id.rb_error_correction_h).performClick());
        tool(activity, 6);
        changeUndoRedo(activity, () -> panel(activity, R.id.rb_dash).performClick());
        changeUndoRedo(activity, () -> adjust(activity, R.id.numadj_dash_width));
        tool(activity, 6);  // a new line shows its own dash width, 8 dots
        assertEquals(1.0f, ((com.project.aimotech.basicres.widget.NumberAdjuster)
                panel(activity, R.id.numadj_dash_width)).getValue(), 0);
        tool(activity, 7);
        changeUndoRedo(activity, () -> panel(activity, R.id.rb_figure_oval).performClick());
        // move and align change the selected element; the editor records no undo step for them
        EditorTests.click(activity, R.id.iv_move);
        panel(activity, R.id.btn_down).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String moved = EditorTests.states(activity);
        // One step down moves only the selected figure; the asserted x 10 and y 11 come after that
        // single step.
        assertTrue(moved, moved.contains("\"figure\":3,\"type\":8,\"x\":10,\"y\":11,"));
        EditorTests.click(activity, R.id.iv_align);
        panel(activity, R.id.tv_right).performClick();
        // Alignment finishes in work the looper runs later, so the clock is moved forward 50 ms; a
        // plain idle() runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        String aligned = EditorTests.states(activity);
        // Right alignment moves x to 200 and leaves y at 11.
        assertTrue(aligned, aligned.contains("\"figure\":3,\"type\":8,\"x\":200,\"y\":11,"));
    }

    @Test
    public void labelSettingsChangedFromTheEditorResizeItAndAreSaved() throws Exception {
        EditorActivity activity = newLabel("settings");
        tool(activity, 0);
        EditorTests.click(activity, R.id.tv_setting);
        // The settings screen is built by hand from the editor's intent, because Robolectric
        // records started activities but does not launch them.
        Intent started = shadowOf(activity).getNextStartedActivity();
        com.project.aimotech.m110.main.NewLabelActivity settings = org.robolectric.Robolectric
                .buildActivity(com.project.aimotech.m110.main.NewLabelActivity.class, started).setup().get();
        ((EditText) settings.findViewById(R.id.et_name)).setText("Wide");
        ((EditText) settings.findViewById(R.id.et_width)).setText("50");
        ((EditText) settings.findViewById(R.id.et_height)).setText("20");
        // 90-degree direction and continuous paper; both show up in the saved JSON as degree 90
        // and paperType 0.
        settings.findViewById(R.id.rb_direction_90).performClick();
        settings.findViewById(R.id.rb_continuous).performClick();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.tv_select_bg).performClick();
        // The background comes back through the settings screen's own picker result, not the
        // editor's.
        answer(settings, MatisseActivity.class, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_PATHS, new ArrayList<>(Arrays.asList(png().getPath()))));
        ((android.view.ViewGroup) settings.findViewById(com.project.aimotech.basicres.R.id.ll_right)).getChildAt(0).performClick();
        // Hands the settings screen's result and code back to the editor, as the system would once
        // that screen finished.
        shadowOf(activity).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // 50 x 20 label units become 400 x 160 pixels, 8 pixels a unit: 50*8 = 400 and 20*8 = 160.
        assertEquals(400, editor(activity).getLayoutParams().width);
        assertEquals(160, editor(activity).getLayoutParams().height);
        assertEquals("(50*20)Wide", EditorTests.title(activity));
        android.widget.ImageView background = (android.widget.ImageView) ((android.view.ViewGroup)
                activity.findViewById(R.id.qsl_editor)).getChildAt(0);
        // The background image loads asynchronously, so the test waits for a drawable instead of
        // checking at once.
        AppTestKit.await(() -> background.getDrawable() != null);
        EditorTests.click(activity, R.id.tv_save);
        // The editor's save action opens a dialog whose own save button does the writing.
        ShadowDialog.getLatestDialog().findViewById(com.project.aimotech.basicres.R.id.tv_save).performClick();
        File saved = com.project.aimotech.basiclib.manager.FileManager.getTemplateFile(editor(activity).id);
        // Saving runs off the main thread; a non-empty template file is the sign that it has
        // finished.
        AppTestKit.await(() -> saved.length() > 0);
        String json = new String(java.nio.file.Files.readAllBytes(saved.toPath()));
        assertTrue(json, json.contains("\"width\":50,\"height\":20,\"degree\":90,\"paperType\":0"));
        // The stored background has the same byte length as the chosen PNG; since png() rewrites
        // identical pixels, the lengths must agree.
        assertEquals(png().length(), com.project.aimotech.basiclib.manager.FileManager
                .getTempletBgFile(editor(activity).id).length());
    }
}
