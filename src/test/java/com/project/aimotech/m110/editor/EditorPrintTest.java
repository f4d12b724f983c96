package com.project.aimotech.m110.editor;

import static com.project.aimotech.m110.AppTestKit.await;
import static com.project.aimotech.m110.editor.EditorTests.click;
import static com.project.aimotech.m110.editor.EditorTests.newLabel;
import static com.project.aimotech.m110.editor.EditorTests.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.project.aimotech.basiclib.entity.LabelProperty;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basicres.dialog.MessageDialog;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.setting.printer.PrinterListActivity;
import com.project.aimotech.printer.PrinterEvents;
import com.project.aimotech.printer.PrinterKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Executors;

import stubs.printer.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class EditorPrintTest {

    private StandInPrinter printer;

    @After
    public void tearDown() {
        PrinterEvents.disconnect();
        if (printer != null) printer.unregister();
        // These PrinterInfo flags are static and the test changes them, so they are put back for
        // the tests that follow.
        PrinterInfo.isCoverClosed = true;
        PrinterInfo.hasPaper = true;
        PrinterInfo.isPrinting = false;
    }

    private void connect(String name) {
        // The name picks the printer family; the MAC address is the same for every printer
        // connected this way.
        printer = new StandInPrinter(name, "00:11:22:33:44:66", -50).register();
        PrinterKit.connect(printer.getName(), printer.getMac());
        // Connecting is asynchronous; the static isConnect flag shows that it has finished.
        await(() -> PrinterInfo.isConnect);
    }

    private static int history() throws Exception {
        // Counts templates with tag 3, the print-history records, running the query on a separate
        // executor and blocking on get() for the count.
        return Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(RuntimeEnvironment
                .getApplication()).templetDao().getAll().stream().filter(t -> t.tag == 3).count()).get().intValue();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Print, then the print screen with its choices, confirmed, and its answer back to the editor. */
    private static void print(EditorActivity editor, int density, int copies) {
        click(editor, R.id.tv_print);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), started.getComponent().getClassName());
        // Built from the editor's intent, since the started screen is only recorded, not launched.
        PrintActivity screen = Robolectric.buildActivity(PrintActivity.class, started).setup().get();
        // the density starts from the stored density, not the speed
        assertEquals(LabelProperty.getDafaultProperty().concentration,
                ((NumberAdjuster) screen.findViewById(R.id.numadj_concentration)).getValue(), 0);
        ((NumberAdjuster) screen.findViewById(R.id.numadj_concentration)).setValue(density);
        ((NumberAdjuster) screen.findViewById(R.id.numadj_count)).setValue(copies);
        ((ViewGroup) screen.findViewById(com.project.aimotech.basicres.R.id.ll_right)).getChildAt(0).performClick();
        // Confirming closes the print screen, so its result code and intent are ready to hand
        // back.
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void previewAndPrintOnEachFamilyKeepHistoryAndStopOnCoverOpenOrNoPaper() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        EditorActivity editor = newLabel("Print");
        tool(editor, 0);
        // Closes the panel the text tool opened, so the print button can be reached.
        editor.onBackPressed();

        // Bluetooth off: it is asked for, then, not connected, the printer list is offered
        click(editor, R.id.tv_print);
        Intent enable = shadowOf(editor).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With Bluetooth now on and no printer connected, the editor offers a dialog; its positive
        // button leads to the printer list.
        shadowOf(editor).receiveResult(enable, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(com.project.aimotech.basicres.R.id.btn_positive).performClick();
        Intent list = shadowOf(editor).getNextStartedActivity();
        assertEquals(PrinterListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("Request_Connect", false));

        // preview: one card a page
        click(editor, R.id.tv_preview);
        // A label with one element and no data gives a single page.
        assertEquals(1, ((ViewPager) editor.findViewById(R.id.viewPager)).getAdapter().getCount());
        editor.onBackPressed();

        LabelProperty stored = LabelProperty.getDafaultProperty();
        stored.concentration = 7;
        LabelProperty.speed = 2;
        // Density 7 and speed 2 are stored so that print() can check the screen starts from 7, not
        // from the speed.
        LabelProperty.setDefaultProperty(stored);
        int before = history();
        String[] families = {"M006-0001", "YCN-M210-0001", "BWM-0001", "M002-0001"};
        for (int i = 0; i < families.length; i++) {
            connect(families[i]);
            print(editor, 5, 2);
            StandInPrinter on = printer;
            // Two copies give two pages, and the success dialog shows that the job is done.
            await(() -> on.getPages().size() == 2 && ShadowDialog.getLatestDialog() instanceof MessageDialog);
            assertEquals(editor.getString(R.string.print_success), dialogText(com.project.aimotech.basicres.R.id.tv_msg));
            StandInPrinter.Page page = on.getPages().get(0);
            boolean black = false;
            // Samples every second pixel in both directions and stops at the first black one,
            // enough to show the page is not blank.
            for (int y = 0; y < page.getHeight() && !black; y += 2)
                for (int x = 0; x < page.getWidth() && !black; x += 2) black = page.isBlack(x, y);
            assertTrue(families[i], black);
            // the M210 takes no density, the M3 is sent it one lower
            assertEquals(families[i], new int[]{5, -1, 4, 5}[i], on.getDensity());
            // Each successful print adds one history record, so after print i the count is the
            // starting count plus i + 1.
            int kept = before + i + 1;
            await(() -> {
                try {
                    return history() == kept;
                } catch (Exception e) {
                    // history() throws checked exceptions, which the wait condition cannot, so
                    // they are rethrown as an AssertionError.
                    throw new AssertionError(e);
                }
            });
            ShadowDialog.getLatestDialog().dismiss();
            PrinterKit.disconnect();
            await(() -> !PrinterInfo.isConnect);
            printer.unregister();
        }

        // a print kept in history opens in the editor, as the history list opens it
        long kept = Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(RuntimeEnvironment
                .getApplication()).templetDao().getAll().stream().filter(t -> t.tag == 3).findFirst().get().id).get();
        EditorActivity reopened = EditorTests.template(kept);
        await(() -> EditorTests.editor(reopened).getChildCount() == 1);
        assertEquals(EditorTests.states(editor), EditorTests.states(reopened));

        // cover open: the print stops, and the next one is refused with its alert
        connect("M002-0002");
        printer.isCoverClosed = false;
        print(editor, 0, 1);
        await(() -> !PrinterInfo.isCoverClosed);
        // The second print is refused with the cover-open alert while the flag is still false.
        print(editor, 0, 1);
        assertEquals(editor.getString(R.string.alert_title_cover_open), dialogText(com.project.aimotech.basicres.R.id.tv_title));
        // no paper, as the printer tells on connecting
        PrinterKit.disconnect();
        await(() -> !PrinterInfo.isConnect);
        printer.unregister();
        // The static flag is reset and the field cleared, so the next printer starts from a closed
        // cover and tearDown() only sees the new printer.
        PrinterInfo.isCoverClosed = true;
        printer = null;
        StandInPrinter empty = new StandInPrinter("M002-0003", "00:11:22:33:44:67", -50);
        // Set before registering, so the printer reports having no paper as soon as it connects.
        empty.hasPaper = false;
        printer = empty.register();
        PrinterKit.connect(empty.getName(), empty.getMac());
        await(() -> PrinterInfo.isConnect && !PrinterInfo.hasPaper);
        print(editor, 0, 1);
        assertEquals(editor.getString(R.string.alert_title_out_of_paper), dialogText(com.project.aimotech.basicres.R.id.tv_title));
        // The refused print sends no pages to the printer.
        assertEquals(0, printer.getPages().size());
    }
}
