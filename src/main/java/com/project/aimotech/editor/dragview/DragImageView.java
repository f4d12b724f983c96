/*
 * Extends the icon view with a colour filter (original, grey, threshold or dither) applied to the
 * preview bitmap, plus a tile switch. Filters overwrite the bitmap, so changing mode reloads it
 * from the path before filtering again. setPrintMode swaps the preview for a bitmap sized to the
 * last drawn destination, and turning it off restores a filtered preview.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.project.aimotech.basiclib.constant.ColorMode;
import com.project.aimotech.basiclib.entity.ImageProperty;
import com.project.aimotech.basiclib.util.BitmapUtil;
import com.project.aimotech.editor.abs.IImage;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.state.ImageState;
import com.project.aimotech.lens.XBitmapUtil;

/**
 * 自定义拖动图片
 */
public class DragImageView extends DragIcon implements IImage {

    public static final int TYPE = 5;

    // 颜色模式: 1 原图, 2 灰度, 3 二值化, 4 抖动
    private int mColorMode = ColorMode.ORIGINAL;

    private Bitmap mOriBitmap;
    
    public DragImageView(Context context, String path) {
        super(context, path);
        
        // This constructor takes its colour mode and tile flag from the global ImageProperty
        // defaults and filters the freshly loaded bitmap straight away.
        mColorMode = ImageProperty.colorMode;
        switch (mColorMode) {
            case ColorMode.THRESHOLD:
                XBitmapUtil.threshold(mBitmap);
                break;
            case ColorMode.GRAY:
                XBitmapUtil.bgr2Gray(mBitmap);
                break;
            case ColorMode.DITHER:
                XBitmapUtil.dither(mBitmap);
                break;
        }

        mIsTile = ImageProperty.fitXY;
    }
    
    /**
     * Leaves the colour mode at ORIGINAL and the bitmap unfiltered. getViewByState relies on this
     * so that setState applies the stored filter only once.
     */
    public DragImageView(Context context, String path, boolean isTile) {
        super(context, path);
        
        mIsTile = isTile;
    }
    
    @Override
    public void setColorMode(int colorMode) {
        if (colorMode == mColorMode) {
            return;
        }
        // A filtered bitmap cannot be turned into another mode, so it is reloaded first. A bitmap
        // in ORIGINAL mode is still unfiltered and is reused as it is.
        if (mColorMode != ColorMode.ORIGINAL) {
            loadBitmap(0);
        }
        mColorMode = colorMode;
        switch (mColorMode) {
            case ColorMode.ORIGINAL:
                break;
            case ColorMode.THRESHOLD:
                XBitmapUtil.threshold(mBitmap);
                break;
            case ColorMode.GRAY:
                XBitmapUtil.bgr2Gray(mBitmap);
                break;
            case ColorMode.DITHER:
                XBitmapUtil.dither(mBitmap);
                break;
        }
        invalidate();
    }
    
    /**
     * 拷贝
     *
     * @return 复制体
     */
    @Override
    public DragImageView copy() {
        return getViewByState(getContext(), getState());
    }
    
    public static DragImageView getViewByState(Context context, ImageState state) {
        DragImageView view = new DragImageView(context, state.path, state.isTile);
        view.setState(state);
        return view;
    }
    
    public void setPrintMode(boolean isPrintMode) {
        if (isPrintMode) {
            // Size 0 is passed straight to BitmapUtil rather than through loadBitmap, so the 384
            // default does not apply here.
            mBitmap = BitmapUtil.loadBitmap(mPath, 0);
            // Crops and scales to the size recorded by the latest onDraw; before the first draw,
            // both values are zero.
            mBitmap = ThumbnailUtils.extractThumbnail(mBitmap, mBitmapWidth, mBitmapHeight);
            switch (mColorMode) {
            case ColorMode.ORIGINAL:
                break;
            case ColorMode.THRESHOLD:
                XBitmapUtil.threshold(mBitmap);
                break;
            case ColorMode.GRAY:
                XBitmapUtil.bgr2Gray(mBitmap);
                break;
            case ColorMode.DITHER:
                XBitmapUtil.dither(mBitmap);
                break;
            }
            invalidate();
        } else {
            // A mode of 0 makes setColorMode reload the preview bitmap and filter it again.
            int colorMode = mColorMode;
            mColorMode = 0;
            setColorMode(colorMode);
        }
    }

    @Override
    public ImageState getState() {
        ImageState state = new ImageState();
        getState(state);
        state.path = mPath;
        state.colorMode = mColorMode;
        state.isTile = mIsTile;
        return state;
    }
    
    public void setState(ImageState state) {
        super.setState(state);
        this.mColorMode = state.colorMode;
        // Filters the current bitmap without reloading it, so it expects the unfiltered bitmap
        // that the three-argument constructor leaves. The tile flag is not read here;
        // getViewByState passes it to the constructor.
        switch (mColorMode) {
            case ColorMode.ORIGINAL:
                break;
            case ColorMode.THRESHOLD:
                XBitmapUtil.threshold(mBitmap);
                break;
            case ColorMode.GRAY:
                XBitmapUtil.bgr2Gray(mBitmap);
                break;
            case ColorMode.DITHER:
                XBitmapUtil.dither(mBitmap);
                break;
        }
        invalidate();
    }

    @Override
    public void toggleTile() {
        // onDraw recomputes the destination from this flag on the next draw.
        mIsTile = !mIsTile;
        invalidate();
    }

    @Override
    public boolean isTile() {
        return mIsTile;
    }

    @Override
    public int getColorMode() {
        return mColorMode;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public IView getView() {
        return this;
    }
}
