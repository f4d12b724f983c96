package com.project.aimotech.m110.editor;

import static com.project.aimotech.m110.editor.EditorTests.click;
import static com.project.aimotech.m110.editor.EditorTests.newLabel;
import static com.project.aimotech.m110.editor.EditorTests.tool;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.editor.abs.IProgress;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.excel.ExcelActivity;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorDataTest {

    /** The page indicator and what each element shows. */
    private static String page(EditorActivity activity) {
        List<String> contents = new ArrayList<>();
        com.project.aimotech.editor.layout.EditorLayout editor = EditorTests.editor(activity);
        for (int i = 0; i < editor.getChildCount(); i++) {
            contents.add(((IProgress) ((DragView) editor.getChildAt(i)).getView()).getContent());
        }
        return ((TextView) activity.findViewById(R.id.tv_indicator)).getText() + " " + contents;
    }

    private static void dataTab(EditorActivity activity, int choice) {
        TabLayout tabs = activity.findViewById(R.id.tl_title);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.expand_layout).findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serialsAndAnExcelColumnFillThePageBarAndStepThroughIt() throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(
                FileManager.getExcelFile("goods.xlsx"))) {
            XSSFSheet sheet = book.createSheet();
            String[][] rows = {{"code"}, {"A1"}, {"B2"}, {"C3"}};
            for (int r = 0; r < rows.length; r++) sheet.createRow(r).createCell(0).setCellValue(rows[r][0]);
            book.write(out);
        }
        EditorActivity activity = newLabel("data");
        tool(activity, 0);
        ((android.widget.EditText) activity.findViewById(R.id.expand_layout).findViewById(R.id.et_input)).setText("No.7");
        dataTab(activity, R.id.rb_progress);
        tool(activity, 1);
        dataTab(activity, R.id.rb_excel);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExcelActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("NAME", "goods.xlsx"));
        EditorTests.await(() -> page(activity).startsWith("1/3"));
        dataTab(activity, R.id.rb_excel);

        List<String> pages = new ArrayList<>();
        pages.add(page(activity));
        for (int id : new int[]{R.id.btn_next, R.id.btn_last, R.id.btn_prev, R.id.btn_first}) {
            click(activity, id);
            pages.add(page(activity));
        }
        assertEquals(String.join("\n", "1/3 [No.7, A1]", "2/3 [No.8, B2]", "3/3 [No.9, C3]",
                "2/3 [No.8, B2]", "1/3 [No.7, A1]"), String.join("\n", pages));

        // saved and reopened, the sheet is read again and the page bar starts over
        click(activity, R.id.tv_save);
        org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.project.aimotech.basicres.R.id.tv_save).performClick();
        long id = EditorTests.editor(activity).id;
        String saved = activity.getString(R.string.save_success);
        EditorTests.await(() -> saved.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        EditorActivity reopened = EditorTests.template(id);
        EditorTests.await(() -> EditorTests.editor(reopened).getChildCount() == 2);
        assertEquals("1/3 [No.7, A1]", page(reopened));
    }
}
