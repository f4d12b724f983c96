/*
 * Drives the text style panel for either a single text view or a grid layout whose current cell
 * holds text. showProperty chooses the target, storing it in mItext or mDragGrid and nulling the
 * other. Every control listener sends its change to mItext when that is set, and otherwise to
 * mDragGrid. mIsInit is cleared while showPrx or refresh copy a view's values into the controls,
 * so the change listeners those updates trigger write nothing back to mEditor; it is set again
 * afterwards. Line spacing is either a preset multiplier from a radio group or a custom added
 * amount typed into an edit box that swaps in while the keyboard is up.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.project.aimotech.basiclib.constant.TextAlign;
import com.project.aimotech.basiclib.filter.DecimalFilter;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.abs.IMultText;
import com.project.aimotech.editor.abs.IText;
import com.project.aimotech.editor.dragview.DragGridLayout;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.editor.expand.ExpandManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FontGroup extends TextGroup implements ITextGroup {
    private CheckBox mCbBold;
    private CheckBox mCbItalic;
    private CheckBox mCbLineThrough;
    private CheckBox mCbUnderline;
    private ConstraintLayout mClTypeface;
    private DragGridLayout mDragGrid;
    /**
     * Custom line spacing entry, visible only while the radio group is hidden for typing.
     */
    EditText mEtLineSpacing;
    /**
     * False while the controls are being filled from a view; every listener and setTypeface skip
     * writing to mEditor then.
     */
    private boolean mIsInit;
    /**
     * The single text view being edited. It is null whenever a grid layout is the target, which
     * makes the listeners fall back to mDragGrid.
     */
    private IMultText mItext;
    private NumberAdjuster mNumAdjLetterSpacing;
    private NumberAdjuster mNumAdjTextSize;
    private RadioButton mRbLineSpacingCustom;
    RadioGroup mRgLineSpacing;
    private RadioGroup mRgTextAlign;
    private TextView mTvTypeface;

    public FontGroup(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        // Re-reads the grid's current cell, which may have changed or been emptied; with no cell
        // view the controls are cleared instead. mIsInit stays false throughout, so the resetting
        // writes nothing.
        IMultText view = (IMultText) mDragGrid.getView();
        mIsInit = false;
        if (view != null) {
            showPrx(view);
        } else {
            mTvTypeface.setText(null);
            // Passing View.NO_ID clears the radio group's selection.
            mRgTextAlign.check(View.NO_ID);
            mCbBold.setChecked(false);
            mCbItalic.setChecked(false);
            mCbUnderline.setChecked(false);
            mCbLineThrough.setChecked(false);
            mNumAdjLetterSpacing.setValue(0.0f);
        }
        mIsInit = true;
    }

    @Override
    protected void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.common_layout_text_property,null,true);
        mClTypeface = mView.findViewById(R.id.cl_typeface);
        mTvTypeface = mView.findViewById(R.id.tv_typeface);
        mNumAdjTextSize = mView.findViewById(R.id.numadj_text_size);
        mNumAdjLetterSpacing = mView.findViewById(R.id.numadj_letter_spacing);
        mRgTextAlign = mView.findViewById(R.id.rg_text_alignment);
        mCbBold = mView.findViewById(R.id.cb_bold);
        mRgLineSpacing = mView.findViewById(R.id.rg_line_spacing);
        mRbLineSpacingCustom = mView.findViewById(R.id.rb_line_spacing_custom);
        mEtLineSpacing = mView.findViewById(R.id.et_line_spacing);
        mCbBold = mView.findViewById(R.id.cb_bold);
        mCbItalic = mView.findViewById(R.id.cb_italic);
        mCbUnderline = mView.findViewById(R.id.cb_underline);
        mCbLineThrough = mView.findViewById(R.id.cb_linethrough);

        // Text size travels as an index into the size list, so the adjuster's float is truncated
        // to int before it is applied.
        mNumAdjTextSize.setValueChangeListener(value -> {
            if(mIsInit) {
                if (mItext != null) {
                    mEditor.setTextSizeIndex(mItext,(int) value);
                } else {
                    mEditor.setTextSizeIndex(mDragGrid,(int) value);
                }
            }
        });
        EditText letterSpacingEdit = mNumAdjLetterSpacing.getEdit();
        letterSpacingEdit.setFilters(new InputFilter[]{(new DecimalFilter()).setDigit(2, 1)});
        // Returning false lets the edit box still handle the touch after the keyboard request.
        letterSpacingEdit.setOnTouchListener((view, event) -> {
            //隐藏键盘，不让点击编辑框时显示键盘
            mManager.showInputIn(null);
            return false;
        });
        //字体对齐方式
        mRgTextAlign.setOnCheckedChangeListener((group, checkedId) -> {
            // refresh and showProperty clear the group with View.NO_ID (-1), which lands in the
            // default case. mIsInit is false at that point, so no alignment is written.
            if (mIsInit) {
                int align = TextAlign.LEFT;
                switch (checkedId) {
                    case R.id.rb_text_alignment_center:
                        align = TextAlign.CENTER;
                        break;
                    case R.id.rb_text_alignment_right:
                        align = TextAlign.RIGHT;
                        break;
                    case R.id.rb_text_alignment_left:
                    default:
                        align = TextAlign.LEFT;
                        break;
                }
                if (mItext != null) {
                    mEditor.setTextAlign(mItext,align);
                } else {
                    mEditor.setTextAlign(mDragGrid,align);
                }
            }
        });

        //加粗
        mCbBold.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mIsInit) {
                if (mItext != null) {
                    mEditor.setBold(mItext,isChecked);
                } else {
                    mEditor.setBold(mDragGrid,isChecked);
                }
            }
        });

        //倾斜
        mCbItalic.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mIsInit) {
                if (mItext != null) {
                    mEditor.setItalic(mItext,isChecked);
                } else {
                    mEditor.setItalic(mDragGrid,isChecked);
                }
            }
        });

        //下划线
        mCbUnderline.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mIsInit) {
                if (mItext != null) {
                    mEditor.setUnderLine(mItext,isChecked);
                } else {
                    mEditor.setUnderLine(mDragGrid,isChecked);
                }
            }
        });

        //贯穿线
        mCbLineThrough.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mIsInit) {
                if (mItext != null) {
                    mEditor.setLineThrough(mItext, isChecked);
                } else {
                    mEditor.setLineThrough(mDragGrid, isChecked);
                }
            }
        });

        //字间距
        mNumAdjLetterSpacing.setValueChangeListener(value -> {
            if (mIsInit) {
                if (mItext != null) {
                    mEditor.setLetterSpacing(mItext, value);
                } else {
                    mEditor.setLetterSpacing(mDragGrid, value);
                }
            }
        });

        //行间距
        mRgLineSpacing.setOnCheckedChangeListener((group, checkedId) -> {
            if (mIsInit) {
                // The custom button and an empty selection fall to the default case and write
                // nothing here; a custom amount is applied by setLineSpacing when the keyboard
                // hides. Each preset resets the custom button's label, which otherwise shows the
                // last typed amount.
                switch (checkedId) {
                    case R.id.rb_line_spacing_1_5:
                        if (mItext != null) {
                            mEditor.setLineSpacingMult(mItext, 1.5f);
                        } else {
                            mEditor.setLineSpacingMult(mDragGrid, 1.5f);
                        }
                        mRbLineSpacingCustom.setText(R.string.custom);
                        break;
                    case R.id.rb_line_spacing_1_2:
                        if (mItext != null) {
                            mEditor.setLineSpacingMult(mItext, 1.2f);
                        } else {
                            mEditor.setLineSpacingMult(mDragGrid, 1.2f);
                        }
                        mRbLineSpacingCustom.setText(R.string.custom);
                        break;
                    case R.id.rb_line_spacing_auto:
                        if (mItext != null) {
                            mEditor.setLineSpacingMult(mItext, 1.0f);
                        } else {
                            mEditor.setLineSpacingMult(mDragGrid, 1.0f);
                        }
                        mRbLineSpacingCustom.setText(R.string.custom);
                        break;
                    default:
                        break;
                }
            }
        });

        //手动输入行间距
        mRbLineSpacingCustom.setOnClickListener(view -> {
            // Tapping custom swaps the radio group for the edit box and raises the keyboard. The
            // listener registered next fires once, on the next hide.
            mRgLineSpacing.setVisibility(View.INVISIBLE);
            mEtLineSpacing.setVisibility(View.VISIBLE);
            mManager.showInputIn(mEtLineSpacing);
            mManager.setKeyboardListener(new ExpandManager.KeyboardListener() {
                @Override
                public void onHide() {
                    mRgLineSpacing.setVisibility(View.VISIBLE);
                    mEtLineSpacing.setVisibility(View.INVISIBLE);
                    // The typed value is applied only here, after the keyboard closes. The
                    // listener then unregisters itself so later hides do not apply it again.
                    setLineSpacing();
                    mManager.setKeyboardListener(null);
                }

                @Override
                public void onShow() {
                }
            });
        });
        mEtLineSpacing.setFilters(new InputFilter[]{(new DecimalFilter()).setDigit(2, 1)});
        mEtLineSpacing.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Posting defers the swap back to the radio group until the current editor action
                // has been handled. Returning false keeps the default handling of the action.
                mEtLineSpacing.post(() -> {
                    mRgLineSpacing.setVisibility(View.VISIBLE);
                    mEtLineSpacing.setVisibility(View.INVISIBLE);
                });
            }
            return false;
        });
    }

    @Override
    int getHeight() {
        // Panel height follows the soft keyboard height from the manager.
        return mManager.getKeyboardHeight();
    }

    @Override
    public void showProperty(DragView v) {
        mIsInit = false;
        // A grid is re-read on every call, with no check for the view already shown. An empty grid
        // clears the controls and the stored typeface tag.
        if (v instanceof DragGridLayout) {
            mItext = null;
            mDragGrid = (DragGridLayout) v;
            IMultText itext = (IMultText) mDragGrid.getView();
            if (itext != null) {
                showPrx(itext);
            } else {
                mClTypeface.setTag(null);
                mTvTypeface.setText(null);
                mRgTextAlign.check(View.NO_ID);
                mCbBold.setChecked(false);
                mCbItalic.setChecked(false);
                mCbUnderline.setChecked(false);
                mCbLineThrough.setChecked(false);
                mNumAdjLetterSpacing.setValue(0.0f);
            }
        } else if (v.getView() instanceof IText) {
            mDragGrid = null;
            if (mItext != v.getView()) {
                mIsInit = false;
                mItext = (IMultText) v.getView();
                showPrx(mItext);
                mIsInit = true;
            }
        }
        mIsInit = true;
    }

    private void showPrx(IMultText mt) {
        // Called while mIsInit is false, so setTypeface only updates the label and tag here
        // instead of writing the typeface back.
        setTypeface(mt.getTypeface());
        // A size off the size list (index -1, as downloaded templates give) has no entry to show.
        if (mt.getTextSizeIndex() >= 0) mNumAdjTextSize.setValue(mt.getTextSizeIndex());
        switch (mt.getTextAlign()) {
            case TextAlign.LEFT:
            default:
                mRgTextAlign.check(R.id.rb_text_alignment_left);
                break;
            case TextAlign.RIGHT:
                mRgTextAlign.check(R.id.rb_text_alignment_right);
                break;
            case TextAlign.CENTER:
                mRgTextAlign.check(R.id.rb_text_alignment_center);
                break;
        }
        mCbBold.setChecked(mt.isBold());
        mCbItalic.setChecked(mt.isItalic());
        mCbLineThrough.setChecked(mt.isLineThrough());
        mCbUnderline.setChecked(mt.isUnderLine());
        //行间距
        if (mt.getLineSpacingAdd() < 0.0f) {
            if (mt.getLineSpacingMult() == 1.2f) {
                mRgLineSpacing.check(R.id.rb_line_spacing_1_2);
            } else if (mt.getLineSpacingMult() == 1.5f) {
                mRgLineSpacing.check(R.id.rb_line_spacing_1_5);
            } else {
                mRgLineSpacing.check(R.id.rb_line_spacing_auto);
            }
            mRbLineSpacingCustom.setText(R.string.custom);
        } else {
            mRbLineSpacingCustom.setChecked(true);
            mRbLineSpacingCustom.setText(String.valueOf(mt.getLineSpacingAdd()));
        }
        mNumAdjLetterSpacing.setValue(mt.getLetterSpacing());
    }

    @Override
    public void setTypeface(long typefaceId) {
        // Only a user pick, made after init, reaches mEditor; the tag and label lookup below run
        // in either case.
        if (mIsInit) {
            if (mItext != null) {
                mEditor.setTypeface(mItext, typefaceId);
            } else {
                mEditor.setTypeface(mDragGrid, typefaceId);
            }
        }
        mClTypeface.setTag(typefaceId);
        // The name is read from the database on the io scheduler and shown on the main thread. If
        // the lookup fails, id 0 shows the default typeface name and any other id shows the
        // fallback name.
        AppDatabase.getInstance(mContext)
                .typefaceDao()
                .getName(typefaceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> mTvTypeface.setText(s),
                        throwable -> {
                            if (typefaceId == 0) {
                                mTvTypeface.setText(R.string.default_typeface_name);
                            } else {
                                mTvTypeface.setText(R.string.syht);
                            }
                        });
    }

    final void setLineSpacing() {
        // An empty box leaves the current spacing untouched.
        if (!StringUtil.isEmpty(mEtLineSpacing.getText().toString())) {
            float spacingAdd = Float.parseFloat(mEtLineSpacing.getText().toString());
            // Amounts above 50 are capped, and the box and button label show the capped value, so
            // typing 75 applies and shows 50.0.
            if (spacingAdd > 50.0f) {
                spacingAdd = 50.0f;
            }
            mEtLineSpacing.setText(String.valueOf(spacingAdd));
            mRbLineSpacingCustom.setText(String.valueOf(spacingAdd));
            if (mItext != null) {
                mEditor.setLineSpacingAdd(mItext, spacingAdd);
            } else {
                mEditor.setLineSpacingAdd(mDragGrid, spacingAdd);
            }
        }
    }

    @Override
    public void setTextSizeIndex(int index) {
        // Shows a size index supplied from outside the panel on the size adjuster.
        mNumAdjTextSize.setValue(index);
    }
}
