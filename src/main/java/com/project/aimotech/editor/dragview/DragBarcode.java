/*
 * Shows a barcode as a draggable, rotatable editor view. The content is normalized for the chosen
 * format, encoded into an array of modules, and drawn as one vertical line per dark module, with
 * the content text shown above the bars, below them, or not at all. The module width mMutl ties
 * layout and drawing together: onSizeChanged derives it from the view size, releasing a resize
 * handle along the bar run recomputes it and resizes to mMutl times the module count, and
 * refreshCode sizes the content from it. Content can be typed, stepped as a number in progress
 * mode, or tied to an Excel column. getState and setState move every setting to and from a
 * BarcodeState, and copy and getViewByState rebuild a view from one.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.project.aimotech.basiclib.constant.BarcodeFormat;
import com.project.aimotech.basiclib.constant.TextAlign;
import com.project.aimotech.basiclib.constant.TextPosition;
import com.project.aimotech.basiclib.entity.BarcodeProperty;
import com.project.aimotech.basiclib.loader.TypefaceLoader;
import com.project.aimotech.basiclib.util.ProgressUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basiclib.util.TextSizeUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.abs.IProgress;
import com.project.aimotech.editor.abs.IText;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.state.BarcodeState;
import com.project.aimotech.scanner.util.BarcodeUtil;

public class DragBarcode extends DragView<BarcodeState> implements IView,
        IText, IProgress {

    public static final int TYPE = 1;
    /**
     * Smallest bar height in pixels kept beside the text. It is static, so a change applies to
     * every barcode view, and it feeds the initial height, setTextSize and the minimum sizes.
     */
    public static int mMinBarcodeSize = 16;
    private String mContent;
    /**
     * Encoded modules, one entry per module, with true meaning a dark bar. It is null after a
     * failed encode in the first constructor, which isValid reports.
     */
    private boolean[] mCode;

    private int mTextSizeIndex;
    private long mTypefaceId;

    /**
     * Width in pixels of one module, also used as the bar stroke width; for example 95 modules at
     * 2.0 give a 190-pixel barcode.
     */
    private float mMutl = 1;
    // 1: 文字在上, 2: 文字在下, 其他: 不显示文字
    private int mTextPosition = TextPosition.BELOW;

    // 1: 手动, 2: 自增减, 3: Excel
    private int mDataType = DATA_TYPE_MANUAL;
    private int mExcelColIndex;

    /**
     * Progress mode state: mNum is the current value, mFormat is the printf pattern that turns it
     * back into content, and mProgress is the amount added per step.
     */
    private long mNum;
    private String mFormat;
    private long mProgress = 1;

    private TextPaint mPaint;
    private int mBarcodeFormat;

    /**
     * 默认构造器
     */
    public DragBarcode(Context context, String content) {
        super(context);
        mContent = content;
        // init must run before initDefault, because initDefault sets the text size on the paint
        // that init creates. initDefault runs while mTextSizeIndex is still 0, so the first size
        // table entry is used.
        init();
        initDefault();
        // transfer normalizes the content for the default format before encoding, so for EAN or
        // UPC a check digit is already appended. The width starts at one pixel per module and the
        // height at the text size plus mMinBarcodeSize.
        transfer();
        mCode = BarcodeUtil.encode(mContent, mBarcodeFormat);
        // An encode failure leaves mCode null and the size unset; callers check isValid.
        if (mCode != null) {
            setContentSize(mCode.length, (int) (mPaint.getTextSize()
                    + mMinBarcodeSize));
        }
    }

    // 用于根据状态重建
    public DragBarcode(Context context, String content, boolean isStatic) {
        super(context);
        mContent = content;
        init();
        // No initDefault or transfer runs here, so mBarcodeFormat is still 0 and the text size is
        // the paint's own. This encode holds only until setState calls setBarcodeFormat. On
        // failure an empty array keeps mCode non-null, so later code can read its length.
        mCode = BarcodeUtil.encode(mContent, mBarcodeFormat);
        if (mCode == null) {
            mCode = new boolean[0];
        }
        setContentSize(mCode.length, (int) (mPaint.getTextSize()
                + mMinBarcodeSize));
    }

    public boolean isValid() {
        return mCode != null;
    }

    /**
     * Anti-aliasing is off so each bar keeps hard edges, and center is the alignment getTextAlign
     * reports until it is changed. setWillNotDraw(false) makes the view call onDraw.
     */
    private void init() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(false);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setTextAlign(Align.CENTER);
        setWillNotDraw(false);
    }

    private void initDefault() {
        mBarcodeFormat = BarcodeProperty.barcodeFormat;
        mTextPosition = BarcodeProperty.textPosition;
        mPaint.setTextSize(TextSizeUtil.getTextSize(mTextSizeIndex));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // restore at the end undoes the rotation and translation, so they do not carry into later
        // drawing on this canvas.
        canvas.save();

        canvas.rotate(mDegree);

        // Width and height are the barcode's own unrotated dimensions, so at 90 and 270 they take
        // the measured height and width. Each translate moves the rotated drawing area back inside
        // the view. Degrees other than these four leave both at 0.
        int width = 0;
        int height = 0;
        switch (mDegree) {
            case 0:
                width = getMeasuredWidth();
                height = getMeasuredHeight();
                break;

            case 90:
                width = getMeasuredHeight();
                height = getMeasuredWidth();
                canvas.translate(0, -height);
                break;

            case 180:
                width = getMeasuredWidth();
                height = getMeasuredHeight();
                canvas.translate(-getMeasuredWidth(), -height);
                break;
            case 270:
                width = getMeasuredHeight();
                height = getMeasuredWidth();
                canvas.translate(-width, 0);
                break;
        }

        // The left padding serves as the inset on all four sides.
        int top = getPaddingLeft();
        int left = getPaddingLeft();
        int bottom = height - top;

        // 字符串可用宽度为宽度
        mPaint.setTextScaleX(1);
        float measureText = mPaint.measureText(mContent);
        int insets = top * 2;
        float availbleWidth = (width - insets);
        // Text wider than the space between the insets is squeezed horizontally to 95% of that
        // space: 200 pixels of text in 100 pixels gives scaleX 100 / 200 * 0.95 = 0.475.
        float scaleX = measureText > availbleWidth ? availbleWidth
                / measureText * 0.95f : 1;
        mPaint.setTextScaleX(scaleX);

        // Bars run from top to bottom. Each text case moves one of those edges to free a band as
        // tall as the text size, and any other position leaves the full height to the bars.
        switch (mTextPosition) {
            case TextPosition.ABOVE:
                top = (int) (left + mPaint.getTextSize());
                bottom = height - left;
                // The baseline sits 0.85 of the text size below the inset, so descenders fit in
                // the rest of the band above the bars. The x position is taken across the barcode
                // width plus both insets.
                canvas.drawText(mContent, getTextX((int) (mMutl
                        * mCode.length + insets)), left + mPaint.getTextSize() * 0.85f,
                        mPaint);
                break;

            case TextPosition.BELOW:
                // The baseline is 0.15 of the text size above the bottom inset, and the bars stop
                // one text size above that inset.
                float textBottom = height - top;
                bottom = (int) (textBottom - mPaint.getTextSize());
                canvas.drawText(mContent, getTextX((int) (mMutl
                        * mCode.length + insets)), textBottom - mPaint.getTextSize()
                        * 0.15f, mPaint);
                break;

            default:
                break;
        }

        mPaint.setStrokeWidth(mMutl);

        // x advances before each module, so the first bar is centered at left + mMutl and each bar
        // is mMutl wide. Light modules only advance x.
        float x = left;
        for (int i = 0; i < mCode.length; ++i) {
            x += mMutl;
            if (mCode[i]) {
                canvas.drawLine(x, top, x, bottom, mPaint);
            }
        }

        canvas.restore();
    }

    /**
     * Returns the x for drawText under the paint's alignment: mPadding from the left, mPadding in
     * from the right end, or the middle of absWidth. With center alignment and absWidth 200 it
     * returns 100.
     */
    private float getTextX(int absWidth) {
        switch (mPaint.getTextAlign()) {
            case LEFT:
                return mPadding;

            case RIGHT:
                return absWidth - mPadding;

            default:
                return absWidth / 2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // 缩放结束后按条码模块宽度取整
                switch (mEventType) {
                    case EVENT_TYPE_LEFT_ICON:
                        // At 180 the barcode grows leftward, so the new left edge is mOriRight
                        // minus the new width.
                        if (mDegree == 180) {
                            mMutl = getContentWidth() / mCode.length;
                            if (mMutl < 1) {
                                mMutl = 1;
                            }
                            int width = (int) (mMutl * mCode.length);
                            setContentSize((int) (mOriRight - width),
                                    (int) mOriTop, width, 0);
                        }
                        break;

                    case EVENT_TYPE_RIGHT_ICON:
                        if (mDegree == 0) {
                            mMutl = getContentWidth() / mCode.length;
                            if (mMutl < 1) {
                                mMutl = 1;
                            }
                            setContentSize((int) (mMutl * mCode.length), 0);
                            invalidate();
                        }
                        break;

                    case EVENT_TYPE_TOP_ICON:
                        // At 270 the length runs vertically from the top handle, so the new top is
                        // mOriBottom minus the new height.
                        if (mDegree == 270) {
                            mMutl = getContentHeight() / mCode.length;
                            if (mMutl < 1) {
                                mMutl = 1;
                            }
                            int height = (int) (mMutl * mCode.length);
                            setContentSize((int) mOriLeft,
                                    (int) mOriBottom - height, 0, height);
                        }
                        break;

                    case EVENT_TYPE_BOTTOM_ICON:
                        if (mDegree == 90) {
                            mMutl = getContentHeight() / mCode.length;
                            if (mMutl < 1) {
                                mMutl = 1;
                            }
                            int height = (int) (mMutl * mCode.length);
                            setContentSize(0, height);
                            invalidate();
                        }
                        break;
                }
                break;
        }
        return consumed;
    }

    /**
     * Derives mMutl from the size along the bar run, minus the left padding on both sides: width
     * 200 with padding 5 and 95 modules gives 190 / 95 = 2.0. Float division keeps fractional
     * module widths, and any other rotation gives a base of 0.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int base;
        switch (mDegree) {
            case 0:
                base = w;
                break;

            case 90:
                base = h;
                break;

            case 180:
                base = w;
                break;

            case 270:
                base = h;
                break;

            default:
                base = 0;
                break;
        }
        mMutl = Float.valueOf(base - 2 * getPaddingLeft()) / mCode.length;
    }

    public void setTextPosition(int pos) {
        mTextPosition = pos;
        invalidate();
    }

    public int getTextPostion() {
        return mTextPosition;
    }

    // ****************************TextStyle**************************** //
    @Override
    public void setTypeface(long typefaceId) {
        mTypefaceId = typefaceId;
        mPaint.setTypeface(TypefaceLoader.load(typefaceId));
    }

    @Override
    public long getTypeface() {
        return mTypefaceId;
    }

    @Override
    public void setTextSize(int size) {
        // When the text grows and would leave less than mMinBarcodeSize for the bars, the height
        // grows to fit. Height 40, new size 30 and minimum 16 give 40 - 30 = 10 < 16, so the
        // height becomes 46. A shrinking size keeps the height.
        int height = getContentHeight();
        if ((size > mPaint.getTextSize())
                && (height - size < mMinBarcodeSize)) {
            height = size + mMinBarcodeSize;
        }
        mPaint.setTextSize(size);

        // 字符串可用宽度为宽度
        mPaint.setTextScaleX(1);
        // This is the same squeeze as onDraw but measured against the full content width; onDraw
        // recomputes it on the next draw.
        float measureText = mPaint.measureText(mContent);
        float availbleWidth = getContentWidth();
        float scaleX = measureText > availbleWidth ? availbleWidth
                / measureText * 0.95f : 1;
        mPaint.setTextScaleX(scaleX);
        setContentSize(0, height);
        invalidate();
    }

    @Override
    public boolean setTextSizeIndex(int index) {
        // Accepts only an index whose table size is positive. On rejection the stored index and
        // the text size stay unchanged.
        if (index < 0) {
            return false;
        } else {
            int textSize = TextSizeUtil.getTextSize(index);
            if (textSize > 0) {
                mTextSizeIndex = index;
                setTextSize(TextSizeUtil.getTextSize(index));
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int getTextSize() {
        return (int) mPaint.getTextSize();
    }

    @Override
    public int getTextSizeIndex() {
        return mTextSizeIndex;
    }

    @Override
    public void setTextAlign(int align) {
        switch (align) {
            case TextAlign.LEFT:
                mPaint.setTextAlign(Align.LEFT);
                break;

            case TextAlign.RIGHT:
                mPaint.setTextAlign(Align.RIGHT);
                break;

            default:
                mPaint.setTextAlign(Align.CENTER);
                break;
        }
        invalidate();
    }

    @Override
    public int getTextAlign() {
        int textAlign;
        switch (mPaint.getTextAlign()) {
            case LEFT:
                textAlign = TextAlign.LEFT;
                break;
            case RIGHT:
                textAlign = TextAlign.RIGHT;
                break;
            case CENTER:
            default:
                textAlign = TextAlign.CENTER;
                break;
        }
        return textAlign;
    }

    @Override
    public void setBold(boolean isBold) {
        mPaint.setFakeBoldText(isBold);
        invalidate();
    }

    @Override
    public void setItalic(boolean isItalic) {
        if (isItalic) {
            // A negative skew slants the glyphs forward; isItalic treats any non-zero skew as
            // italic.
            mPaint.setTextSkewX(-0.25f);
        } else {
            mPaint.setTextSkewX(0f);
        }
        invalidate();
    }

    @Override
    public void setUnderLine(boolean isUnderLine) {
        mPaint.setUnderlineText(isUnderLine);
        invalidate();
    }

    @Override
    public void setLineThrough(boolean isLineThrough) {
        mPaint.setStrikeThruText(isLineThrough);
        invalidate();
    }

    @Override
    public boolean isBold() {
        return mPaint.isFakeBoldText();
    }

    @Override
    public boolean isItalic() {
        return mPaint.getTextSkewX() != 0;
    }

    @Override
    public boolean isUnderLine() {
        return mPaint.isUnderlineText();
    }

    @Override
    public boolean isLineThrough() {
        return mPaint.isStrikeThruText();
    }

    // ********************************自增减********************************* //
    @Override
    public void next(int step) {
        // Adds step times the progress amount and re-renders through setContent, which re-encodes.
        // For EAN-13 with mNum 123456789012, step 1 and progress 1, the content becomes
        // 123456789013 and transfer appends its check digit.
        mNum = mNum + step * mProgress;
        setContent(String.format(mFormat, mNum));
    }

    @Override
    public void prev(int step) {
        mNum = mNum - step * mProgress;
        setContent(String.format(mFormat, mNum));
    }

    @Override
    public int getDataType() {
        return mDataType;
    }

    @Override
    public void setManulMode() {
        mDataType = DATA_TYPE_MANUAL;
    }

    @Override
    public boolean setProgressMode() {
        boolean validProgress = true;
        // For EAN-8, UPC-A and EAN-13 the number is the 7, 11 or 12 data digits before the check
        // digit that transfer appended, zero-padded back to that length. Other formats rely on
        // ProgressUtil.parse to split the content; if it fails, the data type stays as it was and
        // false is returned.
        switch (mBarcodeFormat) {
            case BarcodeFormat.EAN_8:
                mNum = Long.parseLong(mContent.substring(0, 7));
                mFormat = "%07d";
                mDataType = DATA_TYPE_PROGRESS;
                break;

            case BarcodeFormat.EAN_13:
                mNum = Long.parseLong(mContent.substring(0, 12));
                mFormat = "%012d";
                mDataType = DATA_TYPE_PROGRESS;
                break;

            case BarcodeFormat.UPC_A:
                mNum = Long.parseLong(mContent.substring(0, 11));
                mFormat = "%011d";
                mDataType = DATA_TYPE_PROGRESS;
                break;

            default:
                StringBuilder number = new StringBuilder();
                StringBuilder format = new StringBuilder();
                validProgress = ProgressUtil.parse(mContent, number, format);
                if (validProgress) {
                    mDataType = DATA_TYPE_PROGRESS;
                    mNum = Long.parseLong(number.toString());
                    mFormat = format.toString();
                }
                break;
        }
        return validProgress;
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
        // Empty input falls back to the default string resource, which getContent then reports as
        // null.
        mContent = StringUtil.isEmpty(content) ? getDefaultContent() : content;

        refreshCode();
    }

    @Override
    public String getDefaultContent() {
        return getResources().getString(R.string.code_default);
    }

    @Override
    public String getContent() {
        // The default text counts as no content, so it is never returned as user data.
        if (mContent.equals(getDefaultContent())) {
            return null;
        }
        return mContent;
    }

    @Override
    public DragBarcode copy() {
        return DragBarcode.getViewByState(getContext(), getState());
    }

    public static DragBarcode getViewByState(Context context, BarcodeState state) {
        // The constructor's encode holds only until setState applies the stored format and
        // settings.
        DragBarcode dragView = new DragBarcode(context, state.content, true);
        dragView.setState(state);
        return dragView;
    }

    // **********************************State*************************** //
    @Override
    public void setState(BarcodeState state) {
        // The format is applied first, so refreshCode re-encodes the content under it before the
        // base state is restored.
        setBarcodeFormat(state.barcodeFormat);
        super.setState(state);

        // A negative index marks a size not taken from the table, so the raw stored textSize is
        // used instead.
        if (state.textSizeIndex < 0) {
            mPaint.setTextSize(state.textSize);
        } else {
            mTextSizeIndex = state.textSizeIndex;
            mPaint.setTextSize(TextSizeUtil.getTextSize(state.textSizeIndex));
        }
        mPaint.setTypeface(TypefaceLoader.load(state.typefaceId));

        mPaint.setFakeBoldText(state.isBold);
        setItalic(state.isItalic);
        mPaint.setUnderlineText(state.isUnderLine);
        mPaint.setStrikeThruText(state.isLineThrough);
        mTextPosition = state.textPosition;

        // Progress mode re-derives the number from the restored content instead of reading a
        // stored one, then restores the step amount.
        switch (state.dataType) {
            case DATA_TYPE_PROGRESS:
                setProgressMode();
                setProgress(state.progress);
                break;

            case DATA_TYPE_EXCEL:
                setExcelMode();
                setExcelColIndex(state.excelColIndex);
                break;

            default:
                setManulMode();
                break;
        }

        switch (state.textAlign) {
            case TextAlign.LEFT:
                mPaint.setTextAlign(Align.LEFT);
                break;

            case TextAlign.RIGHT:
                mPaint.setTextAlign(Align.RIGHT);
                break;

            default:
                mPaint.setTextAlign(Align.CENTER);
                break;
        }
    }

    @Override
    public BarcodeState getState() {
        BarcodeState state = new BarcodeState();
        getState(state);

        state.content = mContent;

        // Both the index and the resolved size are saved, so setState can use either one.
        state.textSizeIndex = mTextSizeIndex;
        state.textSize = getTextSize();
        state.typefaceId = mTypefaceId;

        state.isBold = isBold();
        state.isItalic = isItalic();
        state.isUnderLine = isUnderLine();
        state.isLineThrough = isLineThrough();
        state.textAlign = getTextAlign();

        state.barcodeFormat = mBarcodeFormat;
        state.textPosition = mTextPosition;

        state.dataType = getDataType();
        state.progress = mProgress;
        state.excelColIndex = mExcelColIndex;

        return state;
    }

    /**
     * Along the bar run the minimum is one pixel per module. Across it, the minimum is the bar
     * minimum plus the text size plus 2. At 90 and 270 the two swap, the same way as in
     * getMinimumHeight.
     */
    @Override
    public int getMinimumWidth() {
        int out;
        switch (mDegree) {
            case 0:
            case 180:
                out = mCode.length;
                break;

            default:
                out = (int) (mMinBarcodeSize + mPaint.getTextSize()) + 2;
                break;
        }
        return out;
    }

    @Override
    public int getMinimumHeight() {
        int out;
        switch (mDegree) {
            case 0:
            case 180:
                out = (int) (mMinBarcodeSize + mPaint.getTextSize()) + 2;
                break;

            default:
                out = mCode.length;
                break;
        }
        return out;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public IView getView() {
        return this;
    }

    // **********************************Set Get*************************** //
    public int getBarcodeFormat() {
        return mBarcodeFormat;
    }

    /**
     * Re-encodes under the new format and, in progress mode, re-parses the number and pattern for
     * it.
     */
    public void setBarcodeFormat(int barcodeFormat) {
        mBarcodeFormat = barcodeFormat;

        refreshCode();

        if (mDataType == DATA_TYPE_PROGRESS) {
            setProgressMode();
        }
    }

    /**
     * 重新编码内容并刷新尺寸
     */
    private void refreshCode() {
        // When encoding fails, the content is replaced by the default, a toast is shown and the
        // method runs again; the retry ends once the default content encodes. On success the width
        // becomes modules times mMutl.
        transfer();
        mCode = BarcodeUtil.encode(mContent, mBarcodeFormat);
        if (mCode == null) {
            mContent = getDefaultContent();
            ToastUtil.toastCenter(getContext(), R.string.tip_input_error);

            refreshCode();
        } else {
            setContentSize((int) (mCode.length * mMutl), 0);

            invalidate();
        }
    }

    /**
     * Rewrites mContent into the form each format needs. For EAN-8, UPC-A and EAN-13, toEAN takes
     * 7, 11 or 12 data digits and the check digit from getVeriCode is appended. Other formats pass
     * through unchanged.
     */
    private void transfer() {
        switch (mBarcodeFormat) {
            case BarcodeFormat.CODE_39:
                mContent = BarcodeUtil.toCode39(mContent);
                break;

            case BarcodeFormat.CODABAR:
                mContent = BarcodeUtil.toCodabar(mContent);
                break;

            case BarcodeFormat.EAN_8:
                mContent = BarcodeUtil.toEAN(mContent, 7);
                mContent = mContent + BarcodeUtil.getVeriCode(mContent);
                break;

            case BarcodeFormat.UPC_A:
                mContent = BarcodeUtil.toEAN(mContent, 11);
                mContent = mContent + BarcodeUtil.getVeriCode(mContent);
                break;

            case BarcodeFormat.EAN_13:
                mContent = BarcodeUtil.toEAN(mContent, 12);
                mContent = mContent + BarcodeUtil.getVeriCode(mContent);
                break;
        }
    }

    @Override
    public int getInputType() {
        return 32;
    }

    @Override
    protected void onClick(float downX, float downY) {}
}
