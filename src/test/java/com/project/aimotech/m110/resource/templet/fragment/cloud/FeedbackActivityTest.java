/*
 * Tests the feedback form reached from the online page of the template home. Submitting must first
 * report each missing or malformed field by toast, in a fixed order. Pictures come in through the
 * Matisse picker, which reads a test content provider. A full submission to the local StubServer
 * ends with a success toast and the screen finishing. findGrid and findApply walk the picker's
 * view tree depth first to reach its grid and its apply button.
 */
package com.project.aimotech.m110.resource.templet.fragment.cloud;

import static com.project.aimotech.m110.AppTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.fragment.app.Fragment;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.resource.ResourceTestKit;
import com.project.aimotech.m110.resource.templet.HomeActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** The device's media store with two pictures, for the picker. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query returns the same two rows, whatever the uri, projection or selection, with
         * columns _id and _data. Each call rewrites photo1.png and photo2.png as 8 by 8 PNG images
         * in the app's external files dir, so each _data path points at a real file.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            File dir = getContext().getExternalFilesDir(null);
            for (int i = 1; i <= 2; i++) {
                File file = new File(dir, "photo" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    // A write failure is rethrown unchecked, because query cannot declare checked
                    // exceptions.
                    throw new RuntimeException(e);
                }
                cursor.addRow(new Object[]{i, file.getPath()});
            }
            return cursor;
        }

        /**
         * The remaining operations return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Taps submit and compares only the newest toast with the expected message, so earlier toasts
     * from previous checks do not matter.
     */
    private static void submitExpecting(FeedbackActivity feedback, int message) {
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(feedback.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkFieldsPickPicturesAndSend() throws Exception {
        StubServer server = ResourceTestKit.startServer();
        try {
            HomeActivity home = ResourceTestKit.openHome().get();
            ViewPager pager = home.findViewById(R.id.vp_templet);
            pager.setCurrentItem(2);
            Fragment cloud = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
            // The feedback entry sits on the online page, so page 2 is selected and its fragment's
            // view is searched.
            cloud.getView().findViewById(R.id.tv_feedback).performClick();
            FeedbackActivity feedback = ResourceTestKit.start(home, FeedbackActivity.class);

            // required fields in order: industry, a valid email, label
            submitExpecting(feedback, R.string.tip_industry_null);
            ((EditText) feedback.findViewById(R.id.et_industry)).setText("Bakery");
            ((EditText) feedback.findViewById(R.id.et_email)).setText("baker@");
            // The checks run in the order industry, email, label. With an industry set, baker@
            // fails the email check; with a full address, the next missing field is the label.
            submitExpecting(feedback, R.string.tip_email_error);
            ((EditText) feedback.findViewById(R.id.et_email)).setText("baker@example.com");
            submitExpecting(feedback, R.string.tip_label_null);
            ((EditText) feedback.findViewById(R.id.et_label)).setText("Bread labels");

            // two pictures through the picker
            Robolectric.buildContentProvider(Pictures.class).create("media");
            // Registering the provider under the authority media makes media store queries reach
            // it, and granting both storage permissions lets the picker read without a permission
            // prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RecyclerView pictures = feedback.findViewById(R.id.rv_picture);
            // Tapping the first slot of the picture list starts the picker for a result.
            pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
            MatisseActivity picker = ResourceTestKit.start(feedback, MatisseActivity.class);
            GridView grid = findGrid(picker.getWindow().getDecorView());
            // Grid items 0 and 1 are clicked with no view; the button whose text starts with Apply
            // then ends the picker with the selection.
            grid.performItemClick(null, 0, 0);
            grid.performItemClick(null, 1, 0);
            findApply(picker.getWindow().getDecorView()).performClick();
            // The picker's result code and intent are handed back to the feedback screen's pending
            // request, after which the adapter counts two selected pictures.
            shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent,
                    shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, ((PictureAdapter) pictures.getAdapter()).getSelectedSize());

            // sent: pictures uploaded, then the form; success closes the screen
            feedback.findViewById(R.id.btn_submit).performClick();
            // The success toast shows only after the server has accepted the pictures and the
            // form.
            await(() -> feedback.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
            // The main looper is advanced by 600 ms before checking that the screen is finishing,
            // so a close posted with a delay has run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            assertTrue(feedback.isFinishing());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search that returns the first GridView in child order, or null if the tree holds
     * none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button findApply(View view) {
        // Same walk as findGrid, matching a Button by the prefix Apply of its text rather than its
        // exact text.
        if (view instanceof Button && ((Button) view).getText().toString().startsWith("Apply")) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findApply(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
