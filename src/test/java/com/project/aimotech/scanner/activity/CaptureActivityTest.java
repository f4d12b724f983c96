package com.project.aimotech.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.project.aimotech.m110.scanner.ScannerActivity;
import com.project.aimotech.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** The preview size ShadowCamera reports. */
    private static final int WIDTH = 640, HEIGHT = 480;

    @Before
    public void setUp() {
        // A phone's back camera: its sensor lies turned 90 degrees to the screen.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
    }

    /** Starts the screen as the editor does and lets the surface come up. */
    private Activity start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("LABEL_NAME", "Label 1");
        Activity activity = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView preview = activity.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** Hands the frame to the camera's preview callback and waits for the decoding. */
    private static void feed(Activity activity, byte[] frame) {
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        shadowOf(camera).invokePreviewCallback(frame);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("decode".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An NV21 frame as the turned sensor gives it, showing the code upright and centred on the
     * screen; null shows nothing.
     */
    private static byte[] frame(BitMatrix code) {
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Turned 90 degrees clockwise, sensor (x, y) is (HEIGHT - 1 - y, x) on the screen.
        int left = code == null ? 0 : (HEIGHT - code.getWidth()) / 2;
        int top = code == null ? 0 : (WIDTH - code.getHeight()) / 2;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int cx = HEIGHT - 1 - y - left, cy = x - top;
                boolean dark = code != null && cx >= 0 && cy >= 0 && cx < code.getWidth()
                        && cy < code.getHeight() && code.get(cx, cy);
                frame[y * WIDTH + x] = (byte) (dark ? 20 : 230);
            }
        }
        return frame;
    }

    private static void assertResult(Activity activity, String text) {
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(text, shadow.getResultIntent().getStringExtra("scan_result"));
    }

    @Test
    public void frameWithoutCodeReturnsNothingThenQrCodeReturnsItsText() throws Exception {
        Activity activity = start();
        feed(activity, frame(null));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());

        String text = "标签 A-01";
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
        feed(activity, frame(qr));
        assertResult(activity, text);
    }

    @Test
    public void code128FrameReturnsItsText() throws Exception {
        Activity activity = start();
        feed(activity, frame(new Code128Writer().encode("LBL-0042", BarcodeFormat.CODE_128,
                260, 120)));
        assertResult(activity, "LBL-0042");
    }
}
