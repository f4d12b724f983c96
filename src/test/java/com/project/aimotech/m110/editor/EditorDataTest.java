package com.project.aimotech.m110.editor;

import static com.project.aimotech.m110.editor.EditorTests.click;
import static com.project.aimotech.m110.editor.EditorTests.newLabel;
import static com.project.aimotech.m110.editor.EditorTests.tool;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basicres.dialog.MessageDialog;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.printer.PrinterKit;
import com.project.aimotech.editor.abs.IProgress;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.excel.ExcelActivity;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.printer.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class EditorDataTest {

    /** The page indicator and what each element shows. */
    private static String page(EditorActivity activity) {
        List<String> contents = new ArrayList<>();
        com.project.aimotech.editor.layout.EditorLayout editor = EditorTests.editor(activity);
        for (int i = 0; i < editor.getChildCount(); i++) {
            // Every element's view is read through IProgress, so this summary works only while
            // each element on the page offers getContent().
            contents.add(((IProgress) ((DragView) editor.getChildAt(i)).getView()).getContent());
        }
        // Gives strings such as "1/3 [No.7, A1]": the indicator, then the content of each element
        // in page order.
        return ((TextView) activity.findViewById(R.id.tv_indicator)).getText() + " " + contents;
    }

    private static void dataTab(EditorActivity activity, int choice) {
        TabLayout tabs = activity.findViewById(R.id.tl_title);
        // The data tab is always the last one, whatever the element, so it is found by the tab
        // count.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.expand_layout).findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serialsAndAnExcelColumnFillThePageBarPreviewAndPrintInOrder() throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(
                FileManager.getExcelFile("goods.xlsx"))) {
            XSSFSheet sheet = book.createSheet();
            // Row 0 is the header "code"; rows 1 to 3 become pages, which is why the indicator
            // reads out of 3.
            String[][] rows = {{"code"}, {"A1"}, {"B2"}, {""}};
            for (int r = 0; r < rows.length; r++) sheet.createRow(r).createCell(0).setCellValue(rows[r][0]);
            sheet.getRow(3).getCell(0).setCellValue(1.2);  // a number, shown as typed
            book.write(out);
        }
        EditorActivity activity = newLabel("data");
        // The text starts as "No.7" and is set as a serial, so pages 2 and 3 show No.8 and No.9.
        tool(activity, 0);
        ((android.widget.EditText) activity.findViewById(R.id.expand_layout).findViewById(R.id.et_input)).setText("No.7");
        dataTab(activity, R.id.rb_progress);
        // The barcode is the element bound to the sheet's column.
        tool(activity, 1);
        // an empty file first: the parser throws on it, and it is refused as unreadable
        FileManager.getExcelFile("empty.xlsx").createNewFile();
        dataTab(activity, R.id.rb_excel);
        // Answers the sheet chooser with a file name; parsing follows later, so the test waits for
        // the toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("NAME", "empty.xlsx"));
        String unreadable = activity.getString(R.string.tip_excel_error);
        AppTestKit.await(() -> unreadable.equals(ShadowToast.getTextOfLatestToast()));
        dataTab(activity, R.id.rb_excel);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The second choice must start the sheet screen again after the refusal.
        assertEquals(ExcelActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("NAME", "goods.xlsx"));
        // Parsing runs off the main thread; the page bar reading 1/3 shows it has finished.
        AppTestKit.await(() -> page(activity).startsWith("1/3"));
        dataTab(activity, R.id.rb_excel);

        List<String> pages = new ArrayList<>();
        pages.add(page(activity));
        // next goes to 2, last to 3, prev back to 2 and first to 1, which gives the five expected
        // lines.
        for (int id : new int[]{R.id.btn_next, R.id.btn_last, R.id.btn_prev, R.id.btn_first}) {
            click(activity, id);
            pages.add(page(activity));
        }
        assertEquals(String.join("\n", "1/3 [No.7, A1]", "2/3 [No.8, B2]", "3/3 [No.9, 1.2]",
                "2/3 [No.8, B2]", "1/3 [No.7, A1]"), String.join("\n", pages));

        // preview: a card a row; print: the three rows twice, as whole sets
        click(activity, R.id.tv_preview);
        // One preview card for each data row: 3.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        activity.onBackPressed();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Registers a printer that PrinterKit can find and connect to, with a name, a MAC address
        // and a signal strength.
        StandInPrinter printer = new StandInPrinter("M002-0009", "00:11:22:33:44:69", -50).register();
        try {
            PrinterKit.connect(printer.getName(), printer.getMac());
            AppTestKit.await(() -> PrinterInfo.isConnect);
            click(activity, R.id.tv_print);
            Intent print = shadowOf(activity).getNextStartedActivity();
            PrintActivity screen = Robolectric.buildActivity(PrintActivity.class, print).setup().get();
            ((NumberAdjuster) screen.findViewById(R.id.numadj_page)).setValue(3);
            ((NumberAdjuster) screen.findViewById(R.id.numadj_count)).setValue(2);
            ((android.widget.Switch) screen.findViewById(R.id.switch_auto_paging)).setChecked(true);
            ((android.view.ViewGroup) screen.findViewById(com.project.aimotech.basicres.R.id.ll_right)).getChildAt(0).performClick();
            // The print screen's result is handed back to the editor, which then starts the job.
            shadowOf(activity).receiveResult(print, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            // A message dialog appearing marks the end of the job.
            AppTestKit.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
            List<StandInPrinter.Page> printed = printer.getPages();
            assertEquals(6, printed.size());
            // Three pages times two copies gives six; pages 0 and 3, and pages 2 and 5, matching
            // shows the full set is printed twice in order, not each row twice in a row.
            assertArrayEquals(bytes(printed.get(0)), bytes(printed.get(3)));
            assertArrayEquals(bytes(printed.get(2)), bytes(printed.get(5)));
            assertFalse(Arrays.equals(bytes(printed.get(0)), bytes(printed.get(1))));
            ShadowDialog.getLatestDialog().dismiss();
        } finally {
            // Runs even if an assertion fails, so no printer stays connected or registered for
            // later tests.
            PrinterKit.disconnect();
            AppTestKit.await(() -> !PrinterInfo.isConnect);
            printer.unregister();
        }

        // saved and reopened, the sheet is read again and the page bar starts over
        String label = EditorTests.states(activity);
        click(activity, R.id.tv_save);
        org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.project.aimotech.basicres.R.id.tv_save).performClick();
        long id = EditorTests.editor(activity).id;
        String saved = activity.getString(R.string.save_success);
        AppTestKit.await(() -> saved.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        EditorActivity reopened = EditorTests.template(id);
        // The reopened template loads asynchronously; two children means both elements are back.
        AppTestKit.await(() -> EditorTests.editor(reopened).getChildCount() == 2);
        assertEquals(label, EditorTests.states(reopened));
        // The reopened label reads the sheet again and starts on page 1 of 3.
        assertTrue(page(reopened).startsWith("1/3 "));
    }

    private static byte[] bytes(StandInPrinter.Page page) throws java.io.IOException {
        return java.nio.file.Files.readAllBytes(page.getFile().toPath());
    }
}
