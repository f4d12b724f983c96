package com.project.aimotech.basicres.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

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
        int[][] cases = {
                {RequestCode.REQUEST_CODE_PERMISSION_WRITE, R.string.permission_write},
                {RequestCode.REQUEST_CODE_PERMISSION_CAMERA, R.string.permission_camera},
                {RequestCode.REQUEST_CODE_PERMISSION_CAMERA_OCR, R.string.permission_camera},
                {4099, R.string.permission_location}};
        for (int[] c : cases) {
            activity.onPermissionsDenied(c[0], Collections.singletonList(Manifest.permission.CAMERA));
            shadowOf(getMainLooper()).idle();
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(activity.getString(c[1]), message.getText().toString());
        }
    }
}
