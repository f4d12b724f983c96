package com.project.aimotech.scanner.activity;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.project.aimotech.basicres.activity.BaseActivity;
import com.project.aimotech.scanner.R;
import com.project.aimotech.scanner.manage.BeepManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     扫码界面的基类
 * </p>
 * Shows the camera preview behind the crop view, runs the scan line down it and decodes the
 * preview frames inside the crop view (QR codes and the 1-D formats the app makes) until one
 * reads; then it beeps and calls onScanSuccess once.
 * <p>
 * The subclass sets its layout after super.onCreate, so views and camera are taken up in
 * onResume. The layout holds a SurfaceView with the id capture_preview.
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    private static final long LINE_DURATION = 2000L;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used on the decode thread only.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private BeepManager mBeepManager;

    private SurfaceView mSurfaceView;
    private View mCropView;
    private View mLine;

    private Camera mCamera;
    /**
     * Degrees the camera frames turn clockwise to stand as the screen shows them.
     */
    private int mRotation;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mHasSurface;
    /**
     * A frame is on the decode thread; frames are asked for one at a time.
     */
    private boolean mDecoding;
    private boolean mScanned;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODABAR,
                BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A));
        mReader.setHints(hints);
        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        mBeepManager = new BeepManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSurfaceView == null) {
            mSurfaceView = findViewById(R.id.capture_preview);
            mCropView = findViewById(getCropViewId());
            mLine = findViewById(getLineId());
        }
        startLine();

        if (!openCamera()) {
            Toast.makeText(this, R.string.scanner_camera_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        SurfaceHolder holder = mSurfaceView.getHolder();
        if (mHasSurface) {
            startPreview(holder);
        } else {
            // The preview starts in surfaceCreated.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (mSurfaceView != null && !mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        if (mLine != null) {
            mLine.clearAnimation();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mDecodeThread.quit();
        mBeepManager.close();
        super.onDestroy();
    }

    /**
     * Runs the scan line from the top of its parent, the crop view, to the bottom, over and over.
     */
    private void startLine() {
        if (mLine == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.98f);
        animation.setDuration(LINE_DURATION);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        mLine.startAnimation(animation);
    }

    /**
     * Opens the first back camera, or the first camera when none faces back.
     *
     * @return false when there is no camera or it cannot be had (in use, no permission)
     */
    private boolean openCamera() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return false;
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        Camera.getCameraInfo(id, info);
        try {
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.w(TAG, e);
            mCamera = null;
            return false;
        }

        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        mRotation = (info.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(mRotation);
        return true;
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.w(TAG, e);
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        // Preview frames come as NV21: the luminance plane first, one byte a pixel.
        Camera.Size size = parameters.getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        mCamera.startPreview();
        requestFrame();
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void requestFrame() {
        if (mCamera != null && !mScanned) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    /**
     * Comes on the main thread; the frame is decoded on the decode thread and the answer comes
     * back to onDecoded.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final int width = mPreviewWidth;
        final int height = mPreviewHeight;
        if (mScanned || mDecoding || data == null || data.length < width * height) {
            return;
        }
        final int rotation = mRotation;
        final Rect crop = rotation % 180 == 0 ? getCropRect(width, height)
                : getCropRect(height, width);
        mDecoding = true;
        mDecodeHandler.post(() -> {
            final String text = decode(data, width, height, rotation, crop);
            mMainHandler.post(() -> onDecoded(text));
        });
    }

    private void onDecoded(String text) {
        mDecoding = false;
        if (mScanned || isDestroyed()) {
            return;
        }
        if (text == null) {
            requestFrame();
            return;
        }
        mScanned = true;
        mBeepManager.playBeepSoundAndVibrate();
        onScanSuccess(text);
    }

    /**
     * The crop view's area in an upright frame of the given size, taking the frame as stretched
     * over the preview view. The whole frame while the views have no size.
     */
    private Rect getCropRect(int frameWidth, int frameHeight) {
        Rect frame = new Rect(0, 0, frameWidth, frameHeight);
        int viewWidth = mSurfaceView.getWidth();
        int viewHeight = mSurfaceView.getHeight();
        if (mCropView == null || viewWidth == 0 || viewHeight == 0 || mCropView.getWidth() == 0) {
            return frame;
        }
        int[] preview = new int[2];
        int[] crop = new int[2];
        mSurfaceView.getLocationInWindow(preview);
        mCropView.getLocationInWindow(crop);
        int left = crop[0] - preview[0];
        int top = crop[1] - preview[1];
        Rect rect = new Rect(left * frameWidth / viewWidth, top * frameHeight / viewHeight,
                (left + mCropView.getWidth()) * frameWidth / viewWidth,
                (top + mCropView.getHeight()) * frameHeight / viewHeight);
        return rect.intersect(frame) ? rect : frame;
    }

    /**
     * @return the text of the code inside the crop area, or null when none reads
     */
    private String decode(byte[] data, int width, int height, int rotation, Rect crop) {
        byte[] luminance = data;
        if (rotation % 180 != 0) {
            luminance = rotate(data, width, height, rotation);
            int t = width;
            width = height;
            height = t;
        } else if (rotation == 180) {
            luminance = rotate(data, width, height, rotation);
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height,
                crop.left, crop.top, crop.width(), crop.height(), false);
        try {
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)))
                    .getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    /**
     * Turns the luminance plane clockwise by 90, 180 or 270 degrees.
     */
    private static byte[] rotate(byte[] data, int width, int height, int rotation) {
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte value = data[y * width + x];
                switch (rotation) {
                    case 90:
                        // (x, y) goes to (height - 1 - y, x) in a frame height wide.
                        out[x * height + height - 1 - y] = value;
                        break;
                    case 180:
                        out[(height - 1 - y) * width + width - 1 - x] = value;
                        break;
                    default:
                        // 270: (x, y) goes to (y, width - 1 - x).
                        out[(width - 1 - x) * height + y] = value;
                        break;
                }
            }
        }
        return out;
    }

    /**
     * Called once, on the main thread, with the text of the first code read.
     */
    protected abstract void onScanSuccess(String result);

    /**
     * @return the id of the view that frames the area to decode
     */
    protected abstract int getCropViewId();

    /**
     * @return the id of the scan line, a child of the crop view
     */
    protected abstract int getLineId();
}
