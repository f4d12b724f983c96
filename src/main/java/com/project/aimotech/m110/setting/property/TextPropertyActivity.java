/*
 * Edits the default text style, which is kept in static fields of TextProperty: typeface, size,
 * alignment, bold, italic, underline, strikethrough, line spacing and letter spacing. initView
 * loads the current values into the widgets. onBackPressed reads most of them back and then calls
 * TextProperty.save(). Line spacing is the exception: the radio group listener and checkValue
 * write lineSpacingMult and lineSpacingAdd as soon as the user picks or confirms a value, and a
 * lineSpacingAdd of -1 means no custom extra spacing. The typeface name is looked up in the
 * database on an io thread and shown on the main thread, both at start and after the picker
 * returns an id.
 */
package com.project.aimotech.m110.setting.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.project.aimotech.basiclib.constant.RequestCode;
import com.project.aimotech.basiclib.constant.TextAlign;
import com.project.aimotech.basiclib.entity.TextProperty;
import com.project.aimotech.basiclib.filter.DecimalFilter;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.resource.typeface.TypefaceManageActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TextPropertyActivity extends StateActivity {

    private ConstraintLayout mContainer;
    private TextView mTvTypeface;
    private NumberAdjuster mNumAdjTextSize;
    private RadioGroup mRgTextAlignment;
    private CheckBox mCbBold;
    private CheckBox mCbItalic;
    private CheckBox mCbUnderline;
    private CheckBox mCbLineThrough;
    private RadioGroup mRgLineSpacing;
    private RadioButton mRbLineSpacingCustom;
    private EditText mEtLineSpacing;
    private NumberAdjuster mNumAdjLetterSpacing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_text_property_activity);
        initToolBar();
        initView();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.default_text_property);
    }

    private void initView() {
        mTvTypeface = findViewById(R.id.tv_typeface);
        mNumAdjTextSize = findViewById(R.id.numadj_text_size);
        mRgTextAlignment = findViewById(R.id.rg_text_alignment);
        mCbBold = findViewById(R.id.cb_bold);
        mCbItalic = findViewById(R.id.cb_italic);
        mCbUnderline = findViewById(R.id.cb_underline);
        mCbLineThrough = findViewById(R.id.cb_linethrough);
        mRgLineSpacing = findViewById(R.id.rg_line_spacing);
        mRbLineSpacingCustom = findViewById(R.id.rb_line_spacing_custom);
        mEtLineSpacing = findViewById(R.id.et_line_spacing);
        mNumAdjLetterSpacing = findViewById(R.id.numadj_letter_spacing);
        mContainer = findViewById(R.id.container);

        // A focusable container can take focus away from the line spacing editor, and losing focus
        // is what makes the editor commit and hide.
        mContainer.setFocusable(true);
        mContainer.setFocusableInTouchMode(true);

        // Any touch on the container pulls focus to it; returning false lets the touch still reach
        // the views underneath.
        mContainer.setOnTouchListener((v, event) -> {
            mContainer.requestFocus();
            return false;
        });

        mContainer.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                closeKeyboard();
            }
        });

        // A failed name lookup leaves the typeface label unchanged, because the error handler does
        // nothing.
        AppDatabase.getInstance(this).typefaceDao()
                .getName(TextProperty.typefaceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> mTvTypeface.setText(s), throwable -> {

                });

        mNumAdjTextSize.setValue(TextProperty.textSize);
        // Any alignment value other than RIGHT or CENTER selects the left button.
        switch (TextProperty.textAlignment) {
            case TextAlign.RIGHT:
                mRgTextAlignment.check(R.id.rb_text_alignment_right);
                break;
            case TextAlign.CENTER:
                mRgTextAlignment.check(R.id.rb_text_alignment_center);
                break;
            case TextAlign.LEFT:
            default:
                mRgTextAlignment.check(R.id.rb_text_alignment_left);
                break;
        }

        mCbBold.setChecked(TextProperty.bold);
        mCbItalic.setChecked(TextProperty.italic);
        mCbUnderline.setChecked(TextProperty.underline);
        mCbLineThrough.setChecked(TextProperty.lineThrough);

        initLineSpacing();

        mNumAdjLetterSpacing.setValue(TextProperty.letterSpacing);
    }

    /**
     * Wires the preset buttons and the custom editor, then shows the stored spacing through
     * checkLineSpacing once the listeners are in place.
     */
    private void initLineSpacing() {
        // Choosing custom swaps the radio group for the editor and gives the editor input focus;
        // the typed value is committed later by checkValue.
        mRbLineSpacingCustom.setOnClickListener(v -> {
            mRgLineSpacing.setVisibility(View.GONE);
            mEtLineSpacing.setVisibility(View.VISIBLE);
            requestInput(mEtLineSpacing);
        });
        // A preset sets its multiplier and resets lineSpacingAdd to -1, which drops any custom
        // value. The custom button falls to default and keeps the stored values, but the editor
        // text and the custom label are still cleared.
        mRgLineSpacing.setOnCheckedChangeListener((group, checkedId) -> {
            switch (mRgLineSpacing.getCheckedRadioButtonId()) {
                case R.id.rb_line_spacing_1_2:
                    TextProperty.lineSpacingMult = 1.2f;
                    TextProperty.lineSpacingAdd = -1f;
                    break;
                case R.id.rb_line_spacing_1_5:
                    TextProperty.lineSpacingMult = 1.5f;
                    TextProperty.lineSpacingAdd = -1f;
                    break;
                case R.id.rb_line_spacing_auto:
                    TextProperty.lineSpacingMult = 1f;
                    TextProperty.lineSpacingAdd = -1f;
                    break;
                default:
                    break;
            }
            mEtLineSpacing.setText("");
            mRbLineSpacingCustom.setText(R.string.custom);
        });

        // Typed input is restricted by a DecimalFilter before checkValue parses it.
        mEtLineSpacing.setFilters(new InputFilter[]{new DecimalFilter().setDigit(2, 1)});
        // On losing focus the editor hides, the group shows again and the value is committed; on
        // gaining focus the cursor moves to the end of the text.
        mEtLineSpacing.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                mRgLineSpacing.setVisibility(View.VISIBLE);
                mEtLineSpacing.setVisibility(View.GONE);

                checkValue();
            } else {
                mEtLineSpacing.setSelection(mEtLineSpacing.length());
            }
        });
        // Done commits the value and moves focus to the container, which closes the keyboard. The
        // focus loss then runs checkValue again on the already clamped text, giving the same
        // result.
        mEtLineSpacing.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkValue();
                mContainer.requestFocus();
            }
            return false;
        });

        checkLineSpacing();
    }

    /**
     * Opens the typeface picker and passes the current id under the "Typeface" extra.
     */
    public void selectTypeface(View view) {
        Intent intent = new Intent(this, TypefaceManageActivity.class);
        intent.putExtra("Typeface", TextProperty.typefaceId);
        // The request code must match the check in onActivityResult.
        startActivityForResult(intent, RequestCode.REQUEST_CODE_TYPEFACE_PICKER);
    }

    @Override
    public void onBackPressed() {
        // A custom line spacing still in the editor is taken as typed.
        if (mEtLineSpacing.hasFocus()) {
            checkValue();
        }
        // The int cast drops any fraction from the adjuster value, so a value of 12.7 is stored as
        // 12.
        TextProperty.textSize = (int) mNumAdjTextSize.getValue();
        switch (mRgTextAlignment.getCheckedRadioButtonId()) {
            case R.id.rb_text_alignment_center:
                TextProperty.textAlignment = TextAlign.CENTER;
                break;
            case R.id.rb_text_alignment_right:
                TextProperty.textAlignment = TextAlign.RIGHT;
                break;
            case R.id.rb_text_alignment_left:
                TextProperty.textAlignment = TextAlign.LEFT;
                break;
            // With no alignment button checked, the stored alignment stays as it was.
            default:
                break;
        }
        TextProperty.bold = mCbBold.isChecked();
        TextProperty.italic = mCbItalic.isChecked();
        TextProperty.underline = mCbUnderline.isChecked();
        TextProperty.lineThrough = mCbLineThrough.isChecked();

        TextProperty.letterSpacing = mNumAdjLetterSpacing.getValue();

        // Called only after every field has been written back, so save sees the full set of edits.
        TextProperty.save();

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. The id read from the "Typeface" extra is 0 if the extra is
        // absent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.REQUEST_CODE_TYPEFACE_PICKER) {
                final long id = data.getLongExtra("Typeface", 0);
                TextProperty.typefaceId = id;
                AppDatabase.getInstance(this).typefaceDao()
                        .getName(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> mTvTypeface.setText(s), throwable -> {
                            // If the name lookup fails, id 1 shows the syht string and any other
                            // id shows the default typeface name.
                            if (id == 1) {
                                mTvTypeface.setText(getResources().getString(R.string.syht));
                            } else {
                                mTvTypeface.setText(getResources().getString(R.string.default_typeface_name));
                            }
                        });
            }
        }
    }

    /**
     * Shows the stored line spacing. A lineSpacingAdd of -1 selects a preset by its multiplier;
     * any other value selects custom and shows that number.
     */
    private void checkLineSpacing() {
        if (TextProperty.lineSpacingAdd == -1) {
            // 入参没有设置额外间距
            selectedLastLineSpacing();
        } else {
            // 入参设置了额外间距
            mRgLineSpacing.check(R.id.rb_line_spacing_custom);
            // Set after check() because checking custom runs the group listener, which clears this
            // text and resets the label.
            mEtLineSpacing.setText(String.valueOf(TextProperty.lineSpacingAdd));
            mRbLineSpacingCustom.setText(String.valueOf(TextProperty.lineSpacingAdd));
        }
    }

    /**
     * Commits the editor text. Empty text reselects the preset matching lineSpacingMult. Otherwise
     * the value is parsed and capped at 50: typing 75 gives 50.0, which is shown in the editor and
     * on the custom button and stored as lineSpacingAdd.
     */
    private void checkValue() {
        String sValue = mEtLineSpacing.getText().toString();
        if (StringUtil.isEmpty(sValue)) {
            selectedLastLineSpacing();
        } else {
            float fValue = Float.parseFloat(sValue);
            if (fValue > 50) {
                fValue = 50;
            }
            mEtLineSpacing.setText(String.valueOf(fValue));
            mRbLineSpacingCustom.setText(String.valueOf(fValue));
            TextProperty.lineSpacingAdd = fValue;
        }
    }

    /**
     * Exact float comparisons match here because the multipliers are only assigned from the same
     * literals. Any multiplier other than 1 or 1.2 selects the 1.5 button.
     */
    private void selectedLastLineSpacing() {
        if (TextProperty.lineSpacingMult == 1f) {
            mRgLineSpacing.check(R.id.rb_line_spacing_auto);
        } else if (TextProperty.lineSpacingMult == 1.2f) {
            mRgLineSpacing.check(R.id.rb_line_spacing_1_2);
        } else {
            mRgLineSpacing.check(R.id.rb_line_spacing_1_5);
        }
    }

}
