package com.project.aimotech.m110.editor;

import static com.project.aimotech.m110.editor.EditorTests.editor;
import static com.project.aimotech.m110.editor.EditorTests.newLabel;
import static com.project.aimotech.m110.editor.EditorTests.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.editor.layout.EditorLayout;
import com.project.aimotech.m110.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        for (int i = 0; i < editor.getChildCount(); i++) types.add(((DragView) editor.getChildAt(i)).getType());
        TabLayout tabs = activity.findViewById(R.id.tl_title);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        boolean open = activity.findViewById(R.id.expand_layout).getVisibility() == View.VISIBLE;
        return types + "|" + (open ? titles : "closed");
    }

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
    private static void answer(EditorActivity activity, Class<?> screen, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachToolAddsItsElementAndOpensItsPanel() throws Exception {
        EditorActivity activity = newLabel("tools");
        List<String> seen = new ArrayList<>();
        for (int position : new int[]{0, 1, 2, 4, 6, 7, 8}) {
            tool(activity, position);
            seen.add(state(activity));
            editor(activity).removeAllViews();
        }
        assertEquals(Arrays.asList(
                "[0]|[Input, Font, Data]", "[1]|[Input, Format, Data]", "[2]|[Input, Format, Data]",
                "[4]|[Format, Input, Font, Data]", "[6]|[Format]", "[8]|[Format]", "[9]|[Format, Font]"), seen);

        // icon from the icon screen: added without a panel
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
        for (int choice : new int[]{R.id.tv_text, R.id.tv_barcode, R.id.tv_qrcode}) {
            tool(activity, 9);
            answer(activity, com.project.aimotech.m110.scanner.ScannerActivity.class,
                    new Intent().putExtra("scan_result", "6901234567892"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(choice).performClick();
        }
        assertEquals("[0, 1, 2]", state(activity).split("\\|")[0]);
        // OCR: no token, no camera
        tool(activity, 10);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
