/*
 * Checks two paths of BaseActivity's permission handling. In the first, a request that stays
 * denied opens a dialog whose message depends on the request code. In the second, a permission
 * result given to the activity is passed on to the fragment that asked, carrying the fragment's
 * own request code.
 */
package com.project.aimotech.basicres.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.project.aimotech.basiclib.constant.RequestCode;
import com.project.aimotech.basicres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A permission denied for good opens the settings dialog with the message for the screens' request code. */
    @Test
    public void deniedDialogExplainsTheRequestCodesTheScreensUse() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Each pair is a request code and the string the dialog message should show. Both camera
        // codes share one message, and the bare code 4099 is expected to show the location text.
        int[][] cases = {
                {RequestCode.REQUEST_CODE_PERMISSION_WRITE, R.string.permission_write},
                {RequestCode.REQUEST_CODE_PERMISSION_CAMERA, R.string.permission_camera},
                {RequestCode.REQUEST_CODE_PERMISSION_CAMERA_OCR, R.string.permission_camera},
                {4099, R.string.permission_location}};
        for (int[] c : cases) {
            activity.onPermissionsDenied(c[0], Collections.singletonList(Manifest.permission.CAMERA));
            // Idling the main looper lets the dialog appear before the latest one is looked up.
            shadowOf(getMainLooper()).idle();
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(activity.getString(c[1]), message.getText().toString());
        }
    }

    @Test
    public void permissionResultReachesTheFragmentThatAsked() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AskingFragment fragment = new AskingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "ask").commitNow();
        String[] camera = {Manifest.permission.CAMERA};
        fragment.requestPermissions(camera, 7);
        // The activity sees the request under the code recorded for it, which need not be 7, so
        // that code is fed back. The fragment is expected to get its own 7.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(7, fragment.answered);
    }

    /**
     * Public and static so the fragment manager can create it. It records the request code its
     * result callback receives.
     */
    public static class AskingFragment extends Fragment {
        int answered;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            answered = requestCode;
        }
    }
}
