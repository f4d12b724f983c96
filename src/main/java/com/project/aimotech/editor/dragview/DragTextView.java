/*
 * Hosts a single text child inside a draggable, resizable box and turns the text's look into a
 * state object and back. The constructors create the child and attach it, and some also set its
 * text and initial size. getState copies the child's text attributes into a new MultTextState.
 * setState applies those attributes to the child before handing the state to the base class, and
 * copy and getViewByState use this pair to clone a view. onMeasure and setContentSize keep the box
 * no smaller than the text and fit its layout to the text's wrap length.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.view.ViewGroup;

import com.project.aimotech.basiclib.util.TextSizeUtil;
import com.project.aimotech.editor.abs.IProgress;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.custom.QiTextView;
import com.project.aimotech.editor.state.MultTextState;

public class DragTextView extends DragView<MultTextState> {
    public static final int TYPE = 0;
    /**
     * The text child. It is created in every constructor before anything reads it, so the
     * overrides below can use it without a null check.
     */
    protected QiTextView mTextView;

    public DragTextView(Context context) {
        super(context);
        mZoomType = ZOOM_TYPE_ADAPTER;
        mTextView = new QiTextView(getContext());
        addView(mTextView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public DragTextView(Context context, String str) {
        super(context);
        mZoomType = ZOOM_TYPE_ADAPTER;
        mTextView = new QiTextView(getContext());
        addView(mTextView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTextView.setContent(str);
        setContentSize(100f, LayoutParams.WRAP_CONTENT);
    }

    public DragTextView(Context context, String str, boolean isSetting) {
        super(context);
        mZoomType = ZOOM_TYPE_ADAPTER;
        mTextView = new QiTextView(getContext(), isSetting);
        addView(mTextView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTextView.setContent(str);
        setContentSize(100f, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Unlike the other constructors, the child wraps its own width, and its text size index is
     * reset to 0. The content width is the given width less three paddings.
     */
    public DragTextView(Context context, String str, int width) {
        super(context);
        mZoomType = ZOOM_TYPE_ADAPTER;
        mTextView = new QiTextView(getContext());
        mTextView.setTextSizeIndex(0);
        addView(mTextView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView.setContent(str);
        setContentSize(width - mPadding * 3, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getMinimumHeight() {
        // Minimum size comes from the text child, so the box can't be shrunk below the laid-out
        // text.
        return mTextView.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return mTextView.getMinimumWidth();
    }

    @Override
    public IView getView() {
        return mTextView;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public MultTextState getState() {
        // The inherited overload is called first, then every text attribute is read back from the
        // child view.
        MultTextState textState = new MultTextState();
        getState(textState);
        textState.content = mTextView.getContent();
        textState.textSize = mTextView.getTextSize();
        textState.textSizeIndex = mTextView.getTextSizeIndex();
        textState.typefaceId = mTextView.getTypeface();
        textState.isBold = mTextView.isBold();
        textState.isItalic = mTextView.isItalic();
        textState.isUnderLine = mTextView.isUnderLine();
        textState.isLineThrough = mTextView.isLineThrough();
        textState.lineSpacingMult = mTextView.getLineSpacingMult();
        textState.lineSpacingAdd = mTextView.getLineSpacingAdd();
        textState.letterSpacing = mTextView.getLetterSpacing();
        textState.textAlign = mTextView.getTextAlign();
        textState.progress = mTextView.getProgress();
        textState.dataType = mTextView.getDataType();
        textState.excelColIndex = mTextView.getExcelColIndex();
        return textState;
    }

    @Override
    public void setState(MultTextState state) {
        // A non-negative size index takes priority. Otherwise the raw size is applied, and the
        // index is derived from it so that both values stay consistent.
        if (state.textSizeIndex >= 0) {
            mTextView.setTextSizeIndex(state.textSizeIndex);
        } else {
            mTextView.mTextSizeIndex = TextSizeUtil.getTextSizeIndex(state.textSize);
            mTextView.setTextSize(state.textSize);
        }
        mTextView.setTypeface(state.typefaceId);
        mTextView.setBold(state.isBold);
        mTextView.setItalic(state.isItalic);
        mTextView.setUnderLine(state.isUnderLine);
        mTextView.setLineThrough(state.isLineThrough);

        // 2: progress data, 3: excel column data, anything else: manual text
        switch (state.dataType) {
            case IProgress.DATA_TYPE_PROGRESS:
                mTextView.setProgressMode();
                mTextView.setProgress(state.progress);
                break;
            case IProgress.DATA_TYPE_EXCEL:
                mTextView.setExcelMode();
                mTextView.setExcelColIndex(state.excelColIndex);
                break;
            default:
                mTextView.setManulMode();
                break;
        }
        // Only one line-spacing mode is restored. A non-negative additive spacing wins, and the
        // multiplier is used only when the additive value is negative.
        if (state.lineSpacingAdd >= 0) {
            mTextView.setLineSpacingAdd(state.lineSpacingAdd);
        } else {
            mTextView.setLineSpacingMult(state.lineSpacingMult);
        }
        mTextView.setLetterSpacing(state.letterSpacing);
        mTextView.setTextAlign(state.textAlign);
        // Runs after all text attributes are set, so the base class works on a child that already
        // has its final font, size and spacing.
        super.setState(state);
    }

    @Override
    public DragTextView copy() {
        // Clones by round-tripping through a state snapshot rather than by copying fields.
        MultTextState state = getState();
        return DragTextView.getViewByState(getContext(), state);
    }

    public static DragTextView getViewByState(Context context, MultTextState state) {
        // The content is passed to the constructor and every other attribute comes from setState.
        DragTextView dragView = new DragTextView(context, state.content, true);
        dragView.setState(state);
        return dragView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Minimum outer size is the child's minimum plus padding on both sides. For example, a
        // minimum width of 80 with a padding of 10 forces at least 100.
        int minWidth = getMinimumWidth() + mPadding * 2;
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int minHeight = getMinimumHeight() + mPadding * 2;
        if (widthSize < minWidth) {
            // Only specs that are too small are replaced, with EXACTLY at the minimum. Larger
            // specs pass through unchanged.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY);
        }

        if (heightSize < minHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void setContentSize(int x, int y, float width, float height) {
        // When rotated by 90/270 degrees the text wraps along the view's height instead of its width
        if (mDegree != 90 && mDegree != 270) {
            mTextView.refreshStaticLayout((int) width);
            if (height >= 0) {
                // Keeps the text vertically centred in the requested box, since y plus half of
                // height minus the text height equals (2y + height − textHeight) / 2. For y=10,
                // height=100 and text height 40 the new y is 40, and the height then becomes
                // WRAP_CONTENT.
                y = (int) (((2 * y + height) - mTextView.getMinimumHeight()) / 2f);
                height = LayoutParams.WRAP_CONTENT;
            }
        } else {
            mTextView.refreshStaticLayout((int) height);
            if (width >= 0) {
                // Same centring as the unrotated case, applied along x against the text's minimum
                // width.
                x = (int) (((2 * x + width) - mTextView.getMinimumWidth()) / 2f);
                width = LayoutParams.WRAP_CONTENT;
            }
        }
        super.setContentSize(x, y, width, height);
    }
}
