/*
 * Imports spreadsheets handed over by another app through FaxActivity, then checks ExcelActivity's
 * list of imported files. open writes a small file and checks that the manifest routes a view
 * intent of the spreadsheet type to FaxActivity. It then runs that activity, which copies the
 * file, toasts success and finishes. ExcelActivity is then opened with one file named as in use:
 * that file can be neither deleted nor picked, while another is deleted after confirmation and a
 * third is returned as the result.
 */
package com.project.aimotech.m110.excel;

import static com.project.aimotech.m110.AppTestKit.await;
import static com.project.aimotech.m110.AppTestKit.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.m110.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExcelActivityTest {

    /**
     * MIME type of .xlsx files, used to route the view intent.
     */
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /** Opens a spreadsheet from another app, as a file manager does. */
    private static byte[] open(String name) throws Exception {
        // The content is not a real workbook; the import only has to copy the bytes unchanged,
        // which the test compares.
        File file = new File(Files.createTempDirectory("shared").toFile(), name);
        byte[] content = ("PK sheet " + name).getBytes();
        Files.write(file.toPath(), content);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), XLSX);
        assertEquals(FaxActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        FaxActivity fax = Robolectric.buildActivity(FaxActivity.class, view).setup().get();
        assertEquals(fax.getString(R.string.tip_excel_import_success), ShadowToast.getTextOfLatestToast());
        assertTrue(fax.isFinishing());
        return content;
    }

    /**
     * Scans every adapter position for the row whose file name matches, failing with that name if
     * none does.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_filename)).getText().toString())) return row;
        }
        throw new AssertionError(name);
    }

    @Test
    public void importedFilesAreListedTheOneInUseKeptAnotherDeletedAndOnePicked() throws Exception {
        // Storage permissions are granted before any import.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] prices = open("prices.xlsx");
        open("stock.xlsx");
        open("names.xlsx");
        assertArrayEquals(prices, Files.readAllBytes(FileManager.getExcelFile("prices.xlsx").toPath()));

        // as the editor's data group opens it while prices.xlsx feeds the label
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExcelActivity.class)
                .putExtra("NAME", "prices.xlsx");
        ExcelActivity excel = Robolectric.buildActivity(ExcelActivity.class, intent).setup().get();
        RecyclerView list = excel.findViewById(R.id.rv_excel);
        // The list fills asynchronously; all three imports must appear.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View using = rowOf(list, "prices.xlsx");
        assertEquals(View.VISIBLE, using.findViewById(R.id.tv_using).getVisibility());
        using.findViewById(R.id.btn_delete).performClick();
        // Deleting the file in use only shows the file_using toast and keeps the file.
        assertEquals(excel.getString(R.string.file_using), ShadowToast.getTextOfLatestToast());

        rowOf(list, "stock.xlsx").findViewById(R.id.btn_delete).performClick();
        // Confirming the dialog deletes stock.xlsx, leaving two rows.
        ShadowDialog.getLatestDialog().findViewById(com.project.aimotech.basicres.R.id.btn_positive).performClick();
        assertFalse(FileManager.getExcelFile("stock.xlsx").exists());
        assertTrue(FileManager.getExcelFile("prices.xlsx").exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // Picking the file already in use does not finish the activity; picking another finishes
        // with RESULT_OK and its name in NAME.
        rowOf(list, "prices.xlsx").findViewById(R.id.cl_item).performClick();
        assertFalse(excel.isFinishing());
        rowOf(list, "names.xlsx").findViewById(R.id.cl_item).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(excel).getResultCode());
        assertEquals("names.xlsx", shadowOf(excel).getResultIntent().getStringExtra("NAME"));
    }
}
