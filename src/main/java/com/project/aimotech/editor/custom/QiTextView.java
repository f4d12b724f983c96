/*
 * Renders a block of text on the editor canvas as a custom View, with font, size, alignment,
 * styling, spacing and quarter-turn rotation, and can step a number embedded in the text. Style
 * setters change the shared TextPaint or alignment and spacing fields, then rebuild the
 * StaticLayout and request a redraw or re-measure. onMeasure rebuilds the layout against the
 * dimension the text runs along, and draw rotates and shifts the canvas before painting it. In
 * progress mode the text is split once into a number and a format, and next and prev rewrite the
 * content from them.
 */
package com.project.aimotech.editor.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.project.aimotech.basiclib.constant.TextAlign;
import com.project.aimotech.basiclib.entity.TextProperty;
import com.project.aimotech.basiclib.loader.TypefaceLoader;
import com.project.aimotech.basiclib.util.DimenUtil;
import com.project.aimotech.basiclib.util.ProgressUtil;
import com.project.aimotech.basiclib.util.TextSizeUtil;
import com.project.aimotech.editor.Dragging;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.abs.IMultText;
import com.project.aimotech.editor.abs.IProgress;
import com.project.aimotech.editor.abs.IView;

public class QiTextView extends View implements Dragging, IProgress, IMultText, IView
{
    /**
     * Stays null until refreshStaticLayout runs; draw and getMinimumHeight/getMinimumWidth use it
     * without a null check.
     */
    protected StaticLayout mStaticLayout;
    private String mContent = "";

    /**
     * Kept in 0..359 by the modulo in both rotate methods; draw, onMeasure and getViewWidth
     * compare it against 90, 180 and 270.
     */
    protected int mDegree = 0;

    private TextPaint mTextPaint;
    private float mLineSpacingMult = 1.0f;
    /**
     * A negative value means spacing comes from mLineSpacingMult alone; a value of zero or more is
     * used as the extra spacing, and the multiplier is held at 1.
     */
    private float mLineSpacingAdd = -1;
    private Layout.Alignment mTextAlign = Layout.Alignment.ALIGN_NORMAL;
    private long mTypefaceId;
    /**
     * -1 means no size index has been applied, as after the two-argument constructor.
     */
    public int mTextSizeIndex = -1;
    private float mLetterSpacing;

    private int mDataType = DATA_TYPE_MANUAL;
    private long mNum;
    private long mProgress = 1;
    private String mFormat;
    private int mExcelColIndex;

    public QiTextView(Context context)
    {
        super(context);
        init();
        initDefault();
    }

    /**
     * Skips initDefault, so the paint keeps its default size and typeface and the spacing fields
     * keep their initial values.
     */
    public QiTextView(Context context, boolean initInConstructor)
    {
        super(context);
        init();
    }

    private void initDefault()
    {
        // init typeface
        mTypefaceId = TextProperty.typefaceId;
        // Rebuilds the paint state from the shared TextProperty defaults, mapping the TextAlign
        // constants to Layout alignments the same way setTextAlign does.
        mTextPaint.setTypeface(TypefaceLoader.load(mTypefaceId));

        // init textSizeIndex, size
        mTextSizeIndex = TextProperty.textSize;
        mTextPaint.setTextSize(TextSizeUtil.getTextSize(mTextSizeIndex));

        // init align
        switch (TextProperty.textAlignment)
        {
            case TextAlign.RIGHT:
                mTextAlign = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case TextAlign.CENTER:
                mTextAlign = Layout.Alignment.ALIGN_CENTER;
                break;
            default:
                mTextAlign = Layout.Alignment.ALIGN_NORMAL;
                break;
        }

        // init bold
        mTextPaint.setFakeBoldText(TextProperty.bold);

        // init italic
        setItalic(TextProperty.italic);

        // init underLine
        mTextPaint.setUnderlineText(TextProperty.underline);

        // init lineThrough
        mTextPaint.setStrikeThruText(TextProperty.lineThrough);

        // init lineSpacing
        if (TextProperty.lineSpacingAdd >= 0)
        {
            mLineSpacingMult = 1;
            mLineSpacingAdd = TextProperty.lineSpacingAdd;
        }
        else
        {
            mLineSpacingMult = TextProperty.lineSpacingMult;
        }

        // init letterSpacing
        mLetterSpacing = TextProperty.letterSpacing;
        // Paint letter spacing is in ems, so the converted amount is divided by the text size
        // already set above; this line must come after setTextSize.
        mTextPaint.setLetterSpacing(DimenUtil.mm2dot(mLetterSpacing) / mTextPaint.getTextSize());
    }

    private void init()
    {
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.BLACK);
        // Anti-aliasing is turned off, so glyph edges are drawn without smoothing.
        mTextPaint.setAntiAlias(false);
    }

    /**
     * Like setContent, null shows the default text; unlike it, no new layout pass is requested.
     */
    public void setText(String text)
    {
        // Rebuilds the layout at the current measured width but requests no layout pass, so the
        // view keeps its size until something else re-measures it.
        mContent = text == null ? getDefaultContent() : text;
        refreshStaticLayout(getViewWidth());
        invalidate();
    }

    @Override
    public void setTypeface(long typefaceId)
    {
        mTypefaceId = typefaceId;
        mTextPaint.setTypeface(TypefaceLoader.load(typefaceId));
        invalidate();
        requestLayout();
    }

    @Override
    public long getTypeface()
    {
        return mTypefaceId;
    }

    @Override
    public void setTextSize(int size)
    {
        mTextPaint.setTextSize(size);
        // Letter spacing is stored as an absolute amount but applied in ems, so it is recomputed
        // for the new size; without this a bigger font would get proportionally wider gaps.
        mTextPaint.setLetterSpacing(DimenUtil.mm2dotx(mLetterSpacing) / mTextPaint.getTextSize());
        invalidate();
        requestLayout();
    }

    public int getTextWidth(String label)
    {
        return (int) Math.ceil(mTextPaint.measureText(label));
    }

    @Override
    public int getTextSize()
    {
        return (int) mTextPaint.getTextSize();
    }

    @Override
    public boolean setTextSizeIndex(int textSizeIndex)
    {
        // Rejects negative indexes and indexes whose mapped size is not positive, returning false
        // and leaving the current size unchanged.
        if (textSizeIndex < 0)
        {
            return false;
        }
        if (TextSizeUtil.getTextSize(textSizeIndex) > 0)
        {
            this.mTextSizeIndex = textSizeIndex;
            setTextSize(TextSizeUtil.getTextSize(textSizeIndex));
            return true;
        }
        return false;
    }

    @Override
    public int getTextSizeIndex()
    {
        return mTextSizeIndex;
    }

    @Override
    public void setTextAlign(int align)
    {
        switch (align)
        {
            case TextAlign.LEFT:
                mTextAlign = Layout.Alignment.ALIGN_NORMAL;
                break;
            case TextAlign.RIGHT:
                mTextAlign = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case TextAlign.CENTER:
                mTextAlign = Layout.Alignment.ALIGN_CENTER;
                break;
            default:
                mTextAlign = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        refreshStaticLayout(getViewWidth());
        invalidate();
    }

    @Override
    public int getTextAlign()
    {
        // Maps the Layout alignment back to a TextAlign constant; LEFT is the fallback.
        int align = TextAlign.LEFT;
        switch (mTextAlign)
        {
            case ALIGN_NORMAL: align = TextAlign.LEFT; break;
            case ALIGN_OPPOSITE: align = TextAlign.RIGHT; break;
            case ALIGN_CENTER: align = TextAlign.CENTER; break;
        }
        return align;
    }

    @Override
    public void rotate()
    {
        // Each quarter turn swaps the layout-param width and height so the box fits the turned
        // text, e.g. 270 becomes 0 with the box dimensions swapped.
        mDegree += 90;
        mDegree %= 360;
        int width = getLayoutParams().width;
        getLayoutParams().width = getLayoutParams().height;
        getLayoutParams().height = width;
    }

    @Override
    public void rotate(int degree)
    {
        mDegree += degree;
        mDegree %= 360;

        // The box is swapped only for odd quarter turns: from 270, rotate(180) gives 450 % 360 =
        // 90 with no swap, while rotate(90) gives 0 and swaps.
        if(degree % 180 != 0)
        {
            int width = getLayoutParams().width;
            getLayoutParams().width = getLayoutParams().height;
            getLayoutParams().height = width;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // When turned 90 or 270 the text runs along the view's height, so the layout is wrapped to
        // the height spec. If the width is AT_MOST it is fixed to getMinimumWidth, which reads the
        // layout just built here, so the refresh must come first.
        if (mDegree == 90 || mDegree == 270)
        {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            refreshStaticLayout(height);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            if (widthMode == MeasureSpec.AT_MOST)
            {
                super.onMeasure(MeasureSpec.makeMeasureSpec(getMinimumWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else
        {
            // Unrotated or upside down, the layout wraps to the width spec, and an AT_MOST height
            // becomes the layout's own height.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            refreshStaticLayout(width);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == MeasureSpec.AT_MOST)
            {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY));
            }
            else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        canvas.save();
        // After the rotation the translation moves the layout origin to the corner where the
        // turned text starts: top-right at 90, bottom-right at 180, bottom-left at 270; at 0 no
        // shift is needed.
        canvas.rotate(mDegree);
        switch (mDegree)
        {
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
        mStaticLayout.draw(canvas);
        canvas.restore();
    }

    public void refreshStaticLayout(int width)
    {
        // Line spacing add is converted through DimenUtil.mm2dotx only when it is zero or more; a
        // negative value means no extra spacing. includepad is false, so no extra top or bottom
        // padding is added.
        mStaticLayout = new StaticLayout(mContent, mTextPaint, width, mTextAlign, mLineSpacingMult, mLineSpacingAdd >= 0 ? DimenUtil.mm2dotx(mLineSpacingAdd) : 0, false);
    }

    @Override
    public int getMinimumHeight()
    {
        // For vertical text the height floor is the text size plus the raw stored letter spacing;
        // otherwise it is the wrapped layout's height.
        if (mDegree == 90 || mDegree == 270)
        {
            return (int) (mTextPaint.getTextSize() + getLetterSpacing());
        }
        else
        {
            return mStaticLayout.getHeight();
        }
    }

    @Override
    public int getMinimumWidth()
    {
        // Mirrors getMinimumHeight with the axes swapped: the layout height becomes the width
        // floor once the text is turned 90 or 270.
        if (mDegree == 0 || mDegree == 180)
        {
            return (int) (mTextPaint.getTextSize() + getLetterSpacing());
        }
        else
        {
            return mStaticLayout.getHeight();
        }
    }

    @Override
    public void setBold(boolean bold)
    {
        mTextPaint.setFakeBoldText(bold);
        invalidate();
    }

    @Override
    public boolean isBold()
    {
        return mTextPaint.isFakeBoldText();
    }

    @Override
    public void setItalic(boolean italic)
    {
        if (italic)
        {
            // A negative skew slants glyphs to the right, giving a synthetic italic; isItalic
            // treats any nonzero skew as italic.
            mTextPaint.setTextSkewX(-0.25f);
        }
        else
        {
            mTextPaint.setTextSkewX(0.0f);
        }
        invalidate();
    }

    @Override
    public boolean isItalic()
    {
        return mTextPaint.getTextSkewX() != 0;
    }

    @Override
    public void setUnderLine(boolean underline)
    {
        mTextPaint.setUnderlineText(underline);
        invalidate();
    }

    @Override
    public boolean isUnderLine()
    {
        return mTextPaint.isUnderlineText();
    }

    @Override
    public void setLineThrough(boolean lineThrough)
    {
        mTextPaint.setStrikeThruText(lineThrough);
        invalidate();
    }

    @Override
    public boolean isLineThrough()
    {
        return mTextPaint.isStrikeThruText();
    }

    @Override
    public void setLineSpacingMult(float mult)
    {
        mLineSpacingMult = mult;
        // Choosing a multiplier turns off the additive spacing by setting it back to -1, so only
        // one of the two is in effect.
        mLineSpacingAdd = -1;
        refreshStaticLayout(getViewWidth());
        requestLayout();
    }

    @Override
    public float getLineSpacingMult()
    {
        return mLineSpacingMult;
    }

    @Override
    public float getLineSpacingAdd()
    {
        return mLineSpacingAdd;
    }

    @Override
    public void setLineSpacingAdd(float add)
    {
        // Choosing an additive spacing resets the multiplier to 1, so the two never stack.
        mLineSpacingMult = 1;
        mLineSpacingAdd = add;
        refreshStaticLayout(getViewWidth());
        requestLayout();
    }

    @Override
    public void setLetterSpacing(float letterSpacing)
    {
        mLetterSpacing = letterSpacing;
        mTextPaint.setLetterSpacing(DimenUtil.mm2dotx(mLetterSpacing) / mTextPaint.getTextSize());
        requestLayout();
        invalidate();
    }

    @Override
    public float getLetterSpacing()
    {
        return mLetterSpacing;
    }

    @Override
    public void next(int count)
    {
        // count is widened to long through mProgress; e.g. mNum 5, mProgress 2, next(3) gives 11,
        // formatted with the format string taken from setProgressMode.
        mNum += count * mProgress;
        setContent(String.format(mFormat, mNum));
    }

    @Override
    public void prev(int count)
    {
        mNum -= count * mProgress;
        setContent(String.format(mFormat, mNum));
    }

    @Override
    public int getDataType()
    {
        return mDataType;
    }

    @Override
    public void setManulMode()
    {
        mDataType = DATA_TYPE_MANUAL;
        // Clearing the format means next and prev have a format again only after setProgressMode
        // succeeds.
        mFormat = null;
    }

    @Override
    public boolean setProgressMode()
    {
        // ProgressUtil.parse fills the two builders from the current text; only on success does
        // the view switch to progress mode, so the mode, number and format change together or not
        // at all.
        StringBuilder number = new StringBuilder();
        StringBuilder format = new StringBuilder();
        if (ProgressUtil.parse(mContent, number, format))
        {
            mDataType = DATA_TYPE_PROGRESS;
            mNum = Long.parseLong(number.toString());
            mFormat = format.toString();
            return true;
        }
        return false;
    }

    @Override
    public void setProgress(long progress)
    {
        mProgress = progress;
    }

    @Override
    public long getProgress()
    {
        return mProgress;
    }

    @Override
    public long getNumber()
    {
        return mNum;
    }

    @Override
    public void setExcelMode()
    {
        mDataType = DATA_TYPE_EXCEL;
    }

    @Override
    public String getDefaultContent()
    {
        return getResources().getString(R.string.text_default);
    }

    @Override
    public void setExcelColIndex(int index)
    {
        mExcelColIndex = index;
    }

    @Override
    public int getExcelColIndex()
    {
        return mExcelColIndex;
    }

    @Override
    public void setContent(String content)
    {
        // Null is stored as the default text; getContent reports that text back as null, so a null
        // round-trips even though the default is what gets drawn.
        mContent = content == null ? getDefaultContent() : content;
        refreshStaticLayout(getViewWidth());
        requestLayout();
        invalidate();
    }

    public int getViewWidth()
    {
        // Gives the length the text wraps to: the measured height when turned a quarter, otherwise
        // the measured width. Before the first measure this is 0, and the requestLayout in
        // setContent makes onMeasure rebuild the layout at the real size.
        if (mDegree == 90 || mDegree == 270)
        {
            return getMeasuredHeight();
        }
        else
        {
            return getMeasuredWidth();
        }
    }

    @Override
    public String getContent()
    {
        // Content that equals the default text, whether set explicitly or via null, is returned as
        // null.
        return mContent.equals(getDefaultContent()) ? null : mContent;
    }

    @Override
    public int getInputType()
    {
        return EditorInfo.TYPE_CLASS_TEXT;
    }
}
