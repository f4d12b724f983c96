/*
 * Checks the update check MainActivity runs on start against a StubServer. When the server's
 * app.json lists a newer release, a confirm dialog offers it, and accepting downloads the apk and
 * starts the installer; with the unchanged data nothing is shown. start clears
 * QuinApplication.mCheckedApp so each test begins with the flag cleared, and the check sets it, as
 * the second test asserts.
 */
package com.project.aimotech.m110.main;

import static com.project.aimotech.m110.AppTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basicres.dialog.ConfirmDialog;
import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.QuinApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        QuinApplication.mCheckedApp = false;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A newer release is offered, downloaded and handed to the installer. */
    @Test
    public void aNewerAppIsOfferedDownloadedAndInstalled() throws Exception {
        // A copy of the server data is edited so the shared files stay unchanged; the appended
        // entry is version 2.1.0, not forced, pointing at the apk file.
        File data = AppTestKit.copyOfServerData();
        File json = new File(data, "app.json");
        Files.writeString(json.toPath(), Files.readString(json.toPath()).replace("]",
                ", {\"appVersionId\": 3, \"version\": \"2.1.0\", \"isForce\": false, \"status\": \"released\","
                        + " \"file\": \"app/label-2.0.0.apk\"}]"));
        StubServer server = AppTestKit.startServer(data);
        try {
            MainActivity activity = start();
            // The dialog appears once the check's response arrives; its positive button accepts
            // the update.
            await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(com.project.aimotech.basicres.R.id.btn_positive).performClick();

            // The installer starts only after the download, so this wait covers both; the local
            // apk must then match the served file's size.
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = FileManager.getApkFile("label-app");
            assertEquals(new File(data, "app/label-2.0.0.apk").length(), apk.length());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theSameVersionGivesNothing() throws Exception {
        StubServer server = AppTestKit.startServer(null);
        try {
            MainActivity activity = start();
            // Absence cannot be awaited, so the test waits a fixed 1.5 seconds before checking
            // that no dialog or activity appeared.
            long end = System.currentTimeMillis() + 1500;
            await(() -> System.currentTimeMillis() > end);
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(QuinApplication.mCheckedApp);
        } finally {
            server.stop();
        }
    }
}
