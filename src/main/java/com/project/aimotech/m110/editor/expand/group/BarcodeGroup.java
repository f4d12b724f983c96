/*
 * Shows and edits a selected barcode element's properties: format, text position, typeface, text
 * size, text alignment and the bold, italic, underline and strike-through flags. showProperty
 * copies the barcode's values into the widgets, and the listeners set in initView send user
 * changes back to the editor for the remembered barcode. The mIsInit flag keeps the radio groups
 * and check boxes from echoing those loaded values back as edits until showProperty has finished
 * once. Typeface names are read from the app database on an IO thread and written to the label on
 * the main thread.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.project.aimotech.basiclib.constant.TextAlign;
import com.project.aimotech.basiclib.constant.TextPosition;
import com.project.aimotech.basicres.dialog.FormatDialog;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.dragview.DragBarcode;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BarcodeGroup extends TextGroup implements ITextGroup {
    private TextView mTvBarcodeFormat;
    private RadioGroup mRgTextPosition;
    private ConstraintLayout mClTypeface;
    private TextView mTvTypeface;
    private NumberAdjuster mNumAdjTextSize;
    private RadioGroup mRgTextAlign;
    private CheckBox mCbBold;
    private CheckBox mCbItalic;
    private CheckBox mCbUnderline;
    private CheckBox mCbLineThrough;

    /**
     * This is false until showProperty has filled the widgets once, and the change listeners
     * return early while it is false. Nothing here sets it back to false.
     */
    private boolean mIsInit;

    public BarcodeGroup(Context context) {
        super(context);
    }

    /**
     * The barcode whose properties are shown. Every editor call from the listeners targets it, and
     * showProperty compares against it to skip the same element.
     */
    private DragBarcode mDragBarcode;

    /**
     * The typeface is applied to the editor only after the panel is initialised. The id is then
     * stored as a tag on the typeface row, and its name is shown once the lookup completes; a
     * failed lookup leaves the label unchanged.
     */
    @Override
    public void setTypeface(long id) {
        if (mIsInit) {
            if (mDragBarcode != null) mEditor.setTypeface(mDragBarcode, id);
            else mEditor.setTypeface(mDragBarcode, id);
        }
        mClTypeface.setTag(id);
        AppDatabase.getInstance(mContext).typefaceDao()
                .getName(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        name -> mTvTypeface.setText(name),
                        throwable -> {
                        });
    }

    /**
     * Returns at once when the element is already shown or is not a barcode, so the widgets are
     * not reset for the same element. Otherwise it switches mDragBarcode and copies each property
     * into its widget.
     */
    @Override
    public void showProperty(DragView dragView) {
        // type 1 is a barcode view
        if (dragView == mDragBarcode || dragView.getType() != DragBarcode.TYPE) return;
        mDragBarcode = (DragBarcode) dragView;
        // The format value is used directly as an index into the barcode_format_list array, so it
        // must lie within that array's bounds.
        mTvBarcodeFormat.setText(mContext.getResources().getStringArray(R.array.barcode_format_list)[mDragBarcode.getBarcodeFormat()]);
        // A text position other than these three leaves the radio group's previous choice in
        // place.
        switch (mDragBarcode.getTextPostion()) {
            case TextPosition.NULL:
                mRgTextPosition.check(R.id.rb_text_position_null);
                break;
            case TextPosition.ABOVE:
                mRgTextPosition.check(R.id.rb_text_position_above);
                break;
            case TextPosition.BELOW:
                mRgTextPosition.check(R.id.rb_text_position_below);
                break;
        }
        // Unlike setTypeface, a failed name lookup here shows the default typeface name.
        AppDatabase.getInstance(mContext).typefaceDao()
                .getName(mDragBarcode.getTypeface())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        name -> mTvTypeface.setText(name),
                        throwable -> mTvTypeface.setText(R.string.default_typeface_name));
        mNumAdjTextSize.setValue(mDragBarcode.getTextSizeIndex());
        // Any value other than RIGHT or CENTER is shown as left-aligned.
        switch (mDragBarcode.getTextAlign()) {
            case TextAlign.RIGHT:
                mRgTextAlign.check(R.id.rb_text_alignment_right);
                break;
            case TextAlign.CENTER:
                mRgTextAlign.check(R.id.rb_text_alignment_center);
                break;
            default:
                mRgTextAlign.check(R.id.rb_text_alignment_left);
                break;
        }
        mCbBold.setChecked(mDragBarcode.isBold());
        mCbItalic.setChecked(mDragBarcode.isItalic());
        mCbLineThrough.setChecked(mDragBarcode.isLineThrough());
        mCbUnderline.setChecked(mDragBarcode.isUnderLine());
        // This is set last, so the radio and check box changes made above are ignored by their
        // listeners instead of being sent to the editor.
        mIsInit = true;
    }

    @Override
    void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.editor_expand_layout_barcode, null, false);
        mTvBarcodeFormat = mView.findViewById(R.id.tv_barcode_format);
        mRgTextPosition = mView.findViewById(R.id.rg_text_position);
        mClTypeface = mView.findViewById(R.id.cl_typeface);
        mTvTypeface = mView.findViewById(R.id.tv_typeface);
        mNumAdjTextSize = mView.findViewById(R.id.numadj_text_size);
        mRgTextAlign = mView.findViewById(R.id.rg_text_alignment);
        mCbBold = mView.findViewById(R.id.cb_bold);
        mCbItalic = mView.findViewById(R.id.cb_italic);
        mCbUnderline = mView.findViewById(R.id.cb_underline);
        mCbLineThrough = mView.findViewById(R.id.cb_linethrough);

        // The dialog opens with the barcode's current format selected. Picking an entry shows its
        // text and passes its index to the editor.
        mView.findViewById(R.id.cl_barcode_format).setOnClickListener(v -> {
            FormatDialog dialog = new FormatDialog(mContext, R.array.barcode_format_list);
            dialog.setSelectIndex(mDragBarcode.getBarcodeFormat());
            dialog.setSelectedListener((index, content) -> {
                mTvBarcodeFormat.setText(content);
                mEditor.setBarcodeFormat(mDragBarcode, index);
            });
            dialog.show();
        });
        mRgTextPosition.setOnCheckedChangeListener((group, checkedId) -> {
            if(!mIsInit) return;
            switch (checkedId) {
                case R.id.rb_text_position_null:
                    mEditor.setTextPosition(mDragBarcode, TextPosition.NULL);
                    break;
                case R.id.rb_text_position_above:
                    mEditor.setTextPosition(mDragBarcode, TextPosition.ABOVE);
                    break;
                // This branch covers the below button and any other id, so every accepted change
                // sets one of the three positions.
                default:
                    mEditor.setTextPosition(mDragBarcode, TextPosition.BELOW);
                    break;
            }
        });
        // Each new adjuster value is cast to int and sent as the barcode's text-size index.
        mNumAdjTextSize.setValueChangeListener(newValue -> mEditor.setTextSizeIndex(mDragBarcode, (int) newValue));
        mRgTextAlign.setOnCheckedChangeListener((group, checkedId) -> {
            if(!mIsInit) return;
            // Starting at LEFT means any id other than the center or right button gives left
            // alignment.
            int index = TextAlign.LEFT;
            switch (checkedId) {
                case R.id.rb_text_alignment_center:
                    index = TextAlign.CENTER;
                    break;
                case R.id.rb_text_alignment_right:
                    index = TextAlign.RIGHT;
                    break;
            }
            mEditor.setTextAlign(mDragBarcode, index);
        });
        // Each style box sends its new checked state straight to the editor for the current
        // barcode.
        mCbBold.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!mIsInit) return;
            mEditor.setBold(mDragBarcode, isChecked);
        });
        mCbItalic.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!mIsInit) return;
            mEditor.setItalic(mDragBarcode, isChecked);
        });
        mCbUnderline.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!mIsInit) return;
            mEditor.setUnderLine(mDragBarcode, isChecked);
        });
        mCbLineThrough.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!mIsInit) return;
            mEditor.setLineThrough(mDragBarcode, isChecked);
        });
    }

    @Override
    int getHeight() {
        // The panel is as tall as the keyboard height the manager reports.
        return mManager.getKeyboardHeight();
    }

    /**
     * Shows a text-size index supplied by the caller in the adjuster.
     */
    @Override
    public void setTextSizeIndex(int index) {
        mNumAdjTextSize.setValue(index);
    }
}
