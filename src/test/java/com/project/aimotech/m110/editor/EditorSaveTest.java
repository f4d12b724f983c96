/*
 * Drives EditorActivity under Robolectric from creating or opening a label through to saving it.
 * It then reopens the stored template by id and compares the Gson form of every element with what
 * was saved. save taps the toolbar save and then the dialog's save, waits for the success toast
 * and returns the editor's id. reopen starts the editor on an id and waits for the expected
 * element count, and insert adds a TempletDo row on a worker thread and blocks until it is stored.
 * The cases cover save as, older and downloaded file formats, a missing spreadsheet, a serial past
 * the int range, a failing save and an old table.
 */
package com.project.aimotech.m110.editor;

import static com.project.aimotech.m110.AppTestKit.await;
import static com.project.aimotech.m110.editor.EditorTests.click;
import static com.project.aimotech.m110.editor.EditorTests.editor;
import static com.project.aimotech.m110.editor.EditorTests.newLabel;
import static com.project.aimotech.m110.editor.EditorTests.states;
import static com.project.aimotech.m110.editor.EditorTests.template;
import static com.project.aimotech.m110.editor.EditorTests.title;
import static com.project.aimotech.m110.editor.EditorTests.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basicres.dialog.AskSaveDialog;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.editor.layout.EditorLayout;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditorSaveTest {

    /**
     * Waits until the page holds exactly the given number of elements, so states are only read
     * once loading has filled the page.
     */
    private static EditorActivity reopen(long id, int elements) {
        EditorActivity activity = template(id);
        await(() -> editor(activity).getChildCount() == elements);
        return activity;
    }

    /**
     * Clicks a view in whichever dialog opened last, so it must come right after the tap that
     * shows that dialog.
     */
    private static void dialogClick(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /** Saves through the save button and waits for the saved message. */
    private static long save(EditorActivity activity) {
        // Clears earlier toasts first; otherwise a success toast left by a previous save would end
        // the wait below at once.
        ShadowToast.reset();
        // The toolbar save opens a dialog offering save and save as; the second click picks plain
        // save.
        click(activity, R.id.tv_save);
        dialogClick(com.project.aimotech.basicres.R.id.tv_save);
        String saved = activity.getString(R.string.save_success);
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // For a new label this is the id the save assigned, which callers pass to reopen.
        return editor(activity).id;
    }

    /**
     * The insert runs on its own thread and get() blocks until it has finished, rethrowing any
     * failure wrapped in an ExecutionException, so the row exists before the editor is opened on
     * it.
     */
    private static void insert(TempletDo row) throws Exception {
        Executors.newSingleThreadExecutor().submit(() ->
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).templetDao().insert(row)).get();
    }

    @Test
    public void aSavedLabelReopensTheSameSaveAsKeepsTheOriginalAndLeavingWithChangesAsks() {
        // The three tool taps leave three elements on the page, the count each reopen below waits
        // for.
        EditorActivity first = newLabel("Box");
        tool(first, 0);
        tool(first, 1);
        tool(first, 6);
        // Snapshot taken before saving; every reload of either id must reproduce it exactly.
        String label = states(first);
        long id = save(first);

        EditorActivity second = reopen(id, 3);
        assertEquals(label, states(second));
        // The title shows the page size, 40 by 30, in brackets before the label name.
        assertEquals("(40*30)Box", title(second));

        click(second, R.id.tv_save);
        // Save as opens a name dialog; its et_content field takes the copy's name before the
        // positive button confirms.
        dialogClick(com.project.aimotech.basicres.R.id.tv_save_as);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.project.aimotech.basicres.R.id.et_content)).setText("Copy");
        ShadowToast.reset();
        dialogClick(com.project.aimotech.basicres.R.id.btn_positive);
        // Any toast ends this wait, not only the success one; the result is checked through the id
        // and title instead.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        long copy = editor(second).id;
        // Save as gives the editor a new id and title, and reloading both ids shows the original
        // was left as it was.
        assertNotEquals(id, copy);
        assertEquals("(40*30)Copy", title(second));
        assertEquals(label, states(reopen(copy, 3)));
        assertEquals(label, states(reopen(id, 3)));

        // Tool 7 changes the page so that leaving counts as having unsaved changes; two back
        // presses are needed here before the ask-save dialog shows, and choosing not to save
        // finishes the activity.
        tool(second, 7);
        second.onBackPressed();
        second.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AskSaveDialog);
        dialogClick(com.project.aimotech.basicres.R.id.btn_not_save);
        assertTrue(second.isFinishing());
    }

    @Test
    public void oldAndDownloadedTemplatesOpenAndSaveAsLocalLabels() throws Exception {
        // the downloaded template's icon comes from the stand-in server, chosen as the app does
        ServerRepository.setServer(RuntimeEnvironment.getApplication(), 1);
        // The server choice is set and LibraryKit initialised before the template file is written,
        // because the facial element's URL below is built from ServerRepository.HOST_MAIN.
        LibraryKit.init(RuntimeEnvironment.getApplication());
        // The StubServer answers that URL and is stopped in the finally block even when a check
        // fails.
        StubServer server = new StubServer().start(StubServer.DEFAULT_PORT);
        try {
            openOldAndDownloaded();
        } finally {
            server.stop();
        }
    }

    /**
     * Sets up two stored templates in different formats: id 11 is a versioned file at its own
     * path, named in its row, holding one bold text; id 12 is a downloaded file written where
     * FileManager keeps template 12, with a null path in its row, holding a text, a line and a
     * facial icon.
     */
    private void openOldAndDownloaded() throws Exception {
        File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "old.json");
        Files.write(old.toPath(), ("{\"versionCode\":1,\"data\":{\"bgImage\":{\"id\":0},\"pageStyle\":{\"width\":40,"
                + "\"height\":30,\"paperType\":1,\"printDirection\":0},\"content\":[{\"location\":{\"x\":16,\"y\":16,"
                + "\"width\":200,\"height\":48,\"rotate\":0},\"metaData\":{\"type\":\"text\",\"textInfo\":{"
                + "\"textContent\":\"Old\",\"fontId\":0,\"fontSize\":3,\"fontAli\":0,\"isBold\":true,\"isItalic\":false,"
                + "\"isUnderLine\":false,\"deleteLine\":false,\"dataType\":1,\"progress\":0}}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        insert(new TempletDo(11, "Old", null, null, "40", "30", "0", TempletDo.TAG_SAVED, old.getPath(), null));
        // The downloaded text uses a fontSize of -1 and a named alignment, unlike the numeric
        // fontSize and fontAli of the old file.
        Files.write(FileManager.getTemplateFile(12).toPath(), ("{\"data\":{\"pageStyle\":{\"width\":40,\"height\":30,"
                + "\"printDirection\":0,\"paperType\":1},\"bgImage\":{},\"content\":[{\"location\":{\"x\":2,\"y\":2,"
                + "\"width\":30,\"height\":6,\"rotate\":0},\"metaData\":{\"type\":\"text\",\"textInfo\":{\"textContent\":"
                + "\"Cloud\",\"fontName\":\"Sans\",\"fontSize\":-1,\"fontAli\":\"Left\",\"fontSpacing\":0}}},"
                + "{\"location\":{\"x\":2,\"y\":20,\"width\":30,\"height\":2,\"rotate\":0},\"metaData\":{\"type\":"
                + "\"line\",\"lineStyle\":1,\"dashWidth\":1}},{\"location\":{\"x\":20,\"y\":10,\"width\":8,"
                + "\"height\":8,\"rotate\":0},\"metaData\":{\"type\":\"facial\",\"facialId\":\"1101\",\"facialUrl\":\""
                + ServerRepository.HOST_MAIN + "/files/icons/1101.png\"}}]}}").getBytes(StandardCharsets.UTF_8));
        insert(new TempletDo(12, "Cloud", null, null, "40", "30", "0", TempletDo.TAG_DOWNLOADED, null, null));

        // Each template is opened, its text's panel used, saved and reloaded; id 11 holds 1
        // element and id 12 holds 3.
        for (long id : new long[]{11, 12}) {
            EditorActivity opened = reopen(id, id == 11 ? 1 : 3);
            // the text's panel opens, downloaded text sizes included
            DragView text = (DragView) editor(opened).getChildAt(0);
            // A double click on the first element opens its editing panel; selecting the second
            // tab and then idling the main looper lets that tab's work finish before the states
            // are read.
            editor(opened).onDoubleClick(text);
            assertEquals(View.VISIBLE, opened.findViewById(R.id.expand_layout).getVisibility());
            ((com.google.android.material.tabs.TabLayout) opened.findViewById(R.id.tl_title)).getTabAt(1).select();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            String label = states(opened);
            long saved = save(opened);
            // a downloaded template is kept apart from its download
            assertEquals(id == 12, saved != id);
            // The saved template reloads to the same element states.
            assertEquals(label, states(reopen(saved, id == 11 ? 1 : 3)));
        }
    }

    /**
     * A template whose sheet is gone opens under a new id, so saving cannot overwrite it; a
     * serial number past the int range reloads.
     */
    @Test
    public void aTemplateWhoseSheetIsGoneTakesANewIdAndALongSerialReloads() throws Exception {
        // One text state whose progress, 3000000000, is past Integer.MAX_VALUE (2147483647), so it
        // only survives if read as a long.
        String text = "{\"type\":0,\"x\":16,\"y\":16,\"width\":200,\"height\":48,\"content\":\"3000000000\","
                + "\"textSizeIndex\":3,\"lineSpacingMult\":1.0,\"lineSpacingAdd\":-1.0,\"dataType\":2,\"progress\":3000000000}";
        // Template 21 names a spreadsheet, gone.xlsx, that was never imported; template 22 is the
        // same without a spreadsheet.
        Files.write(FileManager.getTemplateFile(21).toPath(), ("{\"width\":40,\"height\":30,\"paperType\":2,"
                + "\"excelName\":\"gone.xlsx\",\"states\":[" + text + "]}").getBytes(StandardCharsets.UTF_8));
        insert(new TempletDo(21, "Gone", null, null, "40", "30", "0", TempletDo.TAG_SAVED, null, null));
        Files.write(FileManager.getTemplateFile(22).toPath(), ("{\"width\":40,\"height\":30,\"paperType\":2,"
                + "\"states\":[" + text + "]}").getBytes(StandardCharsets.UTF_8));
        insert(new TempletDo(22, "Serial", null, null, "40", "30", "0", TempletDo.TAG_SAVED, null, null));

        // Opening 21 must move the editor to a new id; the wait ends only once the id is neither
        // 21 nor 0.
        EditorActivity gone = template(21);
        await(() -> editor(gone).id != 21 && editor(gone).id != 0);
        EditorActivity serial = reopen(22, 1);
        // The states string is the failure message; the progress must come back as the full
        // 3000000000 and the id stay 22.
        assertTrue(states(serial), states(serial).contains("\"progress\":3000000000"));
        assertEquals(22, editor(serial).id);
    }

    /** A label whose background picture is gone cannot be saved: the save says so. */
    @Test
    public void aSaveThatFailsReportsItsError() throws Exception {
        // The background path points at gone.png, which is never created, so the save cannot
        // complete.
        com.project.aimotech.basiclib.entity.LabelProperty property = EditorTests.label("Gone");
        property.path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png").getPath();
        EditorActivity activity = EditorTests.start(new android.content.Intent(RuntimeEnvironment.getApplication(),
                EditorActivity.class).putExtra("LabelProperty", property));
        // One element is added so there is a page to draw and save.
        tool(activity, 0);
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        boolean[] failed = new boolean[1];
        // Saver is called directly with id 41, without the save dialogs; only saveError matters
        // here.
        new com.project.aimotech.m110.editor.loader.Saver().save(41, property, editor(activity),
                new com.project.aimotech.m110.editor.loader.Saver.SaveListener() {
                    @Override
                    public void saveComplete() {
                    }

                    @Override
                    public void saveError() {
                        failed[0] = true;
                    }
                });
        // the page is drawn on the main thread: nothing is done while that thread is kept busy
        Thread.sleep(1000);
        assertTrue(!failed[0]);
        await(() -> failed[0]);
    }

    /**
     * In an old template's table, a merged cell running past the last column is left out; a
     * time takes the date of its stored time stamp (seconds).
     */
    @Test
    public void anOldTablesCellsAndTimeLoadAndAMergedCellPastTheGridIsLeftOut() throws Exception {
        // Cell template whose placeholders are the column, the column span and the text.
        String cell = "{\"row\":0,\"col\":%d,\"rowSpan\":1,\"colSpan\":%d,\"width\":10,\"height\":5,\"textInfo\":{"
                + "\"textContent\":\"%s\",\"fontSize\":3,\"fontAli\":\"Left\",\"isBold\":false,\"isItalic\":false,"
                + "\"isUnderLine\":false,\"deleteLine\":false,\"fontSpacing\":0}}";
        File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "table.json");
        // The table has one row and two columns; A sits at column 0, B at column 1, and Over
        // starts at column 1 spanning 2, reaching past the last column, so it must be dropped.
        Files.write(old.toPath(), ("{\"versionCode\":1,\"data\":{\"bgImage\":{\"id\":0},\"pageStyle\":{\"width\":40,"
                + "\"height\":30,\"paperType\":1,\"printDirection\":0},\"content\":[{\"location\":{\"x\":16,\"y\":16,"
                + "\"width\":160,\"height\":40,\"rotate\":0},\"metaData\":{\"type\":\"table\",\"rowCount\":1,"
                + "\"colCount\":2,\"lineWidth\":0.2,\"table\":[" + String.format(cell, 0, 1, "A") + ","
                + String.format(cell, 1, 1, "B") + "," + String.format(cell, 1, 2, "Over") + "]}},{\"location\":{"
                + "\"x\":16,\"y\":80,\"width\":160,\"height\":40,\"rotate\":0},\"metaData\":{\"type\":\"timeStamp\","
                + "\"timestampText\":\"1577880000\",\"textInfo\":{\"fontSize\":3,\"isBold\":false,\"isItalic\":false,"
                + "\"isUnderLine\":false,\"deleteLine\":false}}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        // The row points at the file's own path, so the editor reads this old format from there.
        insert(new TempletDo(31, "Table", null, null, "40", "30", "0", TempletDo.TAG_SAVED, old.getPath(), null));

        // Two elements load: the table and the time.
        String grid = states(reopen(31, 2));
        // The time's stored stamp, 1577880000, must load as the dateArr the assertion names.
        assertTrue(grid, grid.contains("\"dateArr\":[2020,0,1]"));
        assertTrue(grid, grid.contains("\"content\":\"A\"") && grid.contains("\"content\":\"B\""));
        assertTrue(grid, !grid.contains("Over"));
    }
}
