/*
 * Shows a QR code as an editor view whose content can be typed, stepped as a serial number, or
 * bound to a spreadsheet column. Every change of content or error-correction level regenerates the
 * bitmap, and onDraw stretches it over the padded area after rotating the canvas. In serial mode,
 * setProgressMode splits the content into a number and a format. next and prev then step that
 * number by a multiple of mProgress and write it back through setContent. State snapshots keep the
 * content, level, data type, step and column, and setState derives the number and format again
 * from the content.
 */
package com.project.aimotech.editor.dragview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;

import com.project.aimotech.basiclib.entity.QrcodeProperty;
import com.project.aimotech.basiclib.util.ProgressUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.abs.IProgress;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.state.QrcodeState;
import com.project.aimotech.scanner.util.QrcodeUtil;

/**
 * 自定义拖动二维码
 */
@SuppressLint("ViewConstructor")
public class DragQrcode extends DragView<QrcodeState> implements IView, IProgress {

    public static final int TYPE = 2;

    private Bitmap mBitmap;
    private Paint mPaint;

    private String mContent;
    private int mErrorCorrection;
    
    // 数据类型: 1 手动, 2 序列号, 3 Excel
    private int mDataType = DATA_TYPE_MANUAL;
    /**
     * Current serial value, parsed from the content by setProgressMode.
     */
    private long mNum;
    /**
     * Step applied per unit of next or prev; it defaults to 1.
     */
    private long mProgress = 1;
    /**
     * Format string with a slot for mNum; it is null outside serial mode.
     */
    private String mFormat;
    private int mExcelColIndex;
    
    public DragQrcode(Context context, String content) {
        super(context);

        mContent = content;

        // The level must be set before init, because init encodes the content with it.
        initDefault();
        init();
        
        mErrorCorrection = QrcodeProperty.errorCorrection;

        setContentSize(80f, 80f);
    }

    public DragQrcode(Context context, String content, int errorCorrection) {
        super(context);

        mContent = content;

        this.mErrorCorrection = errorCorrection;

        init();
        
        setContentSize(80f, 80f);
    }

    /**
     * 拷贝
     *
     * @return 复制体
     */
    @Override
    public DragQrcode copy() {
        return getViewByState(getContext(), getState());
    }
    
    public static DragQrcode getViewByState(Context context, QrcodeState state) {
        DragQrcode view = new DragQrcode(context, state.content, state.errorCorrection);
        view.setState(state);
        return view;
    }

    @Override
    public void setState(QrcodeState state) {
        super.setState(state);

        switch (state.dataType) {
            case DATA_TYPE_PROGRESS:
                setProgressMode();
                // The step is restored even when the content cannot be parsed, in which case the
                // mode stays as it was.
                setProgress(state.progress);
                break;
            case DATA_TYPE_EXCEL:
                setExcelMode();
                setExcelColIndex(state.excelColIndex);
                break;
            case DATA_TYPE_MANUAL:
            default:
                setManulMode();
                break;
        }
    }

    @Override
    public QrcodeState getState() {
        QrcodeState state = new QrcodeState();
        // mNum and mFormat are not stored here; setState gets them again by parsing the content.
        getState(state);
        state.content = mContent;
        state.errorCorrection = mErrorCorrection;
        state.dataType = mDataType;
        state.excelColIndex = mExcelColIndex;
        state.progress = mProgress;
        return state;
    }

    private void init() {
        setWillNotDraw(false);

        mZoomType = ZOOM_TYPE_SCALED;

        mPaint = new Paint();

        mBitmap = QrcodeUtil.createQRCode(mContent, mErrorCorrection);
    }

    private void initDefault() {
        mErrorCorrection = QrcodeProperty.errorCorrection;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        canvas.save();
        canvas.rotate(mDegree);
        switch (mDegree) {
            case 90:
                canvas.translate(0, -getMeasuredWidth());
                break;
            case 180:
                canvas.translate(-getMeasuredWidth(), -getMeasuredHeight());
                break;
            case 270:
                canvas.translate(-getMeasuredHeight(), 0);
                break;
        }
        left = getPaddingLeft();
        top = getPaddingTop();
        right = getWidth() - getPaddingRight();
        bottom = getHeight() - getPaddingBottom();
        // Content that cannot be encoded, such as text too long for the level, has no bitmap.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 
                    new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new Rect(left, top, right, bottom), mPaint);
        }
        
        canvas.restore();
    }

    @Override
    public void next(int count) {
        // Valid only in serial mode, because mFormat is null otherwise. Example: mNum 5, mProgress
        // 2 and next(3) give 5 + 3 * 2 = 11, which is then formatted through mFormat. The product
        // is computed as a long.
        mNum += count * mProgress;
        setContent(String.format(mFormat, mNum));
    }

    @Override
    public void prev(int count) {
        mNum -= count * mProgress;
        setContent(String.format(mFormat, mNum));
    }
    
    @Override
    public int getDataType() {
        return mDataType;
    }

    @Override
    public void setManulMode() {
        mDataType = DATA_TYPE_MANUAL;
        mFormat = null;
    }
    
    @Override
    public boolean setProgressMode() {
        StringBuilder number = new StringBuilder();
        StringBuilder format = new StringBuilder();
        // If parsing fails, nothing changes and false is returned.
        if (ProgressUtil.parse(mContent, number, format)) {
            mDataType = DATA_TYPE_PROGRESS;
            mNum = Long.parseLong(number.toString());
            mFormat = format.toString();
            return true;
        }
        return false;
    }

    @Override
    public void setProgress(long progress) {
        mProgress = progress;
    }

    @Override
    public long getProgress() {
        return mProgress;
    }

    @Override
    public long getNumber() {
        return mNum;
    }
    
    @Override
    public void setExcelMode() {
        mDataType = DATA_TYPE_EXCEL;
    }

    @Override
    public void setExcelColIndex(int index) {
        mExcelColIndex = index;
    }
    
    @Override
    public int getExcelColIndex() {
        return mExcelColIndex;
    }

    @Override
    public void setContent(String content) {
        // This check runs before empty input is replaced, so setting empty content while the
        // default text is shown still rebuilds the bitmap.
        if (mContent.equals(content)) {
            return;
        }
        if (StringUtil.isEmpty(content)) {
            mContent = getDefaultContent();
        } else {
            mContent = content;
        }
        // Encodes with the current level. The result may be null, and onDraw checks for that.
        mBitmap = QrcodeUtil.createQRCode(mContent, mErrorCorrection);
        invalidate();
    }

    @Override
    public String getDefaultContent() {
        return getResources().getString(R.string.text_default);
    }
    
    /**
     * 二维码内容
     * 
     * @return 返回null表示为默认文本内容
     */
    @Override
    public String getContent() {
        // Content equal to the default text is reported as null, even if the user typed it.
        if (mContent.equals(getDefaultContent())) {
            return null;
        }
        return mContent;
    }

    public void setErrorCorrection(int level) {
        // Rebuilds the bitmap even when the level is unchanged.
        mErrorCorrection = level;
        mBitmap = QrcodeUtil.createQRCode(mContent, mErrorCorrection);
        invalidate();
    }

    public int getErrorCorrection() {
        return mErrorCorrection;
    }
    
    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public int getType() {
        return TYPE;
    }
    
    @Override
    public int getMinimumHeight() {
        return 32;
    }

    @Override
    public int getMinimumWidth() {
        return 32;
    }

    @Override
    public IView getView() {
        return this;
    }
}
