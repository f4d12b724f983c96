/*
 * Feeds synthetic camera frames into the barcode scanner and checks that a frame holding a QR code
 * ends the scanner with the code's text. A back camera turned 90 degrees is registered, and the
 * preview surface's callbacks are fired by hand. Then feed pushes each frame through the camera's
 * preview callback, the decode thread's looper and the main looper, in that order.
 */
package com.project.aimotech.m110.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    /** An NV21 frame of ShadowCamera's 640 x 480 preview from a sensor turned 90 degrees. */
    private static byte[] frame(BitMatrix code) {
        // The Y plane of width times height bytes comes first and the chroma, half that size,
        // after it; filling with 128 leaves the chroma neutral.
        int width = 640, height = 480;
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // The code is centred in the upright image, 480 wide and 640 tall: for a 200 by 200 code,
        // left is 140 and top is 220.
        int left = (height - code.getWidth()) / 2, top = (width - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Maps back from the sensor's turned layout: frame pixel x=220, y=339 gives
                // cx=480-1-339-140=0 and cy=0, the code's top-left module.
                int cx = height - 1 - y - left, cy = x - top;
                boolean dark = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight()
                        && code.get(cx, cy);
                frame[y * width + x] = (byte) (dark ? 20 : 230);
            }
        }
        return frame;
    }

    /** Hands the frame to the camera's preview callback and waits for the decoding. */
    private static void feed(ScannerActivity scanner, byte[] frame) {
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding runs on a looper thread named decode, which is idled first so its result is
        // posted before the main looper runs.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("decode".equals(looper.getThread().getName())) shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScannedCodeIsReturnedToTheEditor() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Every media source reports a length of 150 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // as the editor starts it for a label
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class)
                .putExtra("LABEL_NAME", "Label 1");
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Label 1", ((TextView) scanner.findViewById(
                com.project.aimotech.basicres.R.id.tv_toolbar_title)).getText().toString());
        SurfaceView preview = scanner.findViewById(com.project.aimotech.scanner.R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        // The fake holder never creates a surface itself, so its callbacks are told by hand that
        // one exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);

        // a frame with no code in it returns nothing; the next frame, with a code, returns its text
        byte[] blank = new byte[640 * 480 * 3 / 2];
        // A uniform 230 frame holds no code, so decoding finds nothing and the scanner stays open.
        Arrays.fill(blank, (byte) 230);
        feed(scanner, blank);
        assertFalse(scanner.isFinishing());
        feed(scanner, frame(new QRCodeWriter().encode("SKU-7731", BarcodeFormat.QR_CODE, 200, 200)));

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("SKU-7731", shadowOf(scanner).getResultIntent().getStringExtra("scan_result"));
    }
}
